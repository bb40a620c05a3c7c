/*  Stand-in for pl-minisat's cnf module, which can't be had here.

    cnf(+Formula, -Clauses) turns a formula over Prolog variables, 1 (true), 0 or -1 (false),
    * (and), + (or) and prefix - (not) into a list of clauses, each a list of literals X or -X,
    that can be satisfied just when the formula can, by the same values of its variables.
    Negations are pushed down to the variables first; a conjunction inside a disjunction gets a
    fresh variable that implies it, so the clauses grow with the formula, not its expansion.
*/
:- module(cnf, [cnf/2]).

:- use_module(library(apply)).

cnf(Formula, Clauses) :-
    nnf(Formula, Nnf),
    phrase(conjuncts(Nnf), Clauses).

%   nnf(+Formula, -Nnf): Formula with negations on variables only, and true and false for the
%   constants.
nnf(X, X) :- var(X), !.
nnf(1, true) :- !.
nnf(0, false) :- !.
nnf(-1, false) :- !.
nnf(F*G, A*B) :- !, nnf(F, A), nnf(G, B).
nnf(F+G, A+B) :- !, nnf(F, A), nnf(G, B).
nnf(-F, N) :- !, nnf_not(F, N).
nnf(F, _) :- type_error(cnf_formula, F).

nnf_not(X, -X) :- var(X), !.
nnf_not(1, false) :- !.
nnf_not(0, true) :- !.
nnf_not(-1, true) :- !.
nnf_not(F*G, A+B) :- !, nnf_not(F, A), nnf_not(G, B).
nnf_not(F+G, A*B) :- !, nnf_not(F, A), nnf_not(G, B).
nnf_not(-F, N) :- !, nnf(F, N).
nnf_not(F, _) :- type_error(cnf_formula, F).

conjuncts(X) --> { var(X) }, !, [[X]].
conjuncts(A*B) --> !, conjuncts(A), conjuncts(B).
conjuncts(F) --> disjuncts(F, Literals), clause(Literals).

%   disjuncts(+Nnf, -Literals): the literals of a disjunction, and the clauses of the fresh
%   variables that stand for the conjunctions in it.
disjuncts(X, [X]) --> { var(X) }, !.
disjuncts(A+B, Literals) --> !,
    disjuncts(A, L1),
    disjuncts(B, L2),
    { append(L1, L2, Literals) }.
disjuncts(A*B, [T]) --> !, implied_by(A*B, T).
disjuncts(L, [L]) --> [].

implied_by(X, T) --> { var(X) }, !, [[-T, X]].
implied_by(A*B, T) --> !, implied_by(A, T), implied_by(B, T).
implied_by(F, T) --> disjuncts(F, Literals), clause([-T|Literals]).

%   A clause with true holds already; false drops out of a clause.
clause(Literals) --> { member(L, Literals), L == true }, !.
clause(Literals) --> { exclude(==(false), Literals, Clause) }, [Clause].
