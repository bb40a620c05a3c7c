/*  Stand-in for pl-minisat's minisat module, which can't be had here; it hands the work on to
    SWI-Prolog's library(clpb).

    solve(+Clauses) succeeds once, binding every variable of Clauses (lists of literals X or -X)
    to 1 or 0 so that each clause holds, and fails when none can.
*/
:- module(minisat, [solve/1]).

:- use_module(library(clpb)).
:- use_module(library(apply)).

solve(Clauses) :-
    maplist(clause_holds, Clauses),
    term_variables(Clauses, Vars),
    once(labeling(Vars)).

clause_holds(Literals) :-
    maplist(boolean, Literals, Bs),
    sat(+(Bs)).

boolean(L, B) :-
    (   nonvar(L), L = -X
    ->  B = ~X
    ;   B = L
    ).
