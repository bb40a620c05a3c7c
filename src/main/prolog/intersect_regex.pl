/*  Intersections of name patterns, for the set constraints of checkpolicy.

    A name pattern matches a name; * in it stands for any run of characters, the rest is
    literal.
*/
:- module(intersect_regex, [intersect_term/3, intersect_comp/3]).

:- use_module(library(lists)).
:- use_module(library(pairs)).
:- use_module(library(apply)).

%!  intersect_term(+Pairs, -Vars, -Witness) is nondet.
%
%   Pairs is a list of [Var, Pattern]; a Var may come with several patterns. One answer for
%   each set of one or more of the Vars whose patterns all match one common name: Vars lists
%   that set, and Witness is such a name.
intersect_term(Pairs, Vars, Witness) :-
    group_patterns(Pairs, Groups),
    subset_of(Groups, Chosen),
    Chosen \== [],
    pairs_keys_values(Chosen, Vars, PatternLists),
    append(PatternLists, Patterns),
    maplist(atom_chars, Patterns, Charss),
    common_name([Charss-[]], [Charss], Reversed),
    reverse(Reversed, Chars),
    atom_chars(Witness, Chars).

%   group_patterns(+Pairs, -Groups): Groups is a list of Var-Patterns, in order of first
%   appearance.
group_patterns([], []).
group_patterns([[Var, Pattern]|Pairs], [Var-[Pattern|Patterns]|Groups]) :-
    partition(has_var(Var), Pairs, Same, Others),
    findall(P, member([_, P], Same), Patterns),
    group_patterns(Others, Groups).

has_var(Var, [Var, _]).

subset_of([], []).
subset_of([X|Xs], [X|Ys]) :- subset_of(Xs, Ys).
subset_of([_|Xs], Ys) :- subset_of(Xs, Ys).

%   common_name(+Queue, +Seen, -Reversed): breadth-first search over the parts of the patterns
%   still to match, each entry with the characters written so far, reversed. A name is found
%   when every pattern has only stars left.
common_name([Rests-Written|_], _, Written) :-
    maplist(only_stars, Rests),
    !.
common_name([Rests-Written|Queue], Seen, Found) :-
    findall(Next-[C|Written],
            ( next_char(Rests, C),
              maplist(step(C), Rests, Next) ),
            Successors0),
    exclude(seen(Seen), Successors0, Successors1),
    sort(1, @<, Successors1, Successors),
    pairs_keys(Successors, New),
    append(Seen, New, Seen1),
    append(Queue, Successors, Queue1),
    common_name(Queue1, Seen1, Found).

seen(Seen, Rests-_) :- memberchk(Rests, Seen).

only_stars(Rest) :- forall(member(C, Rest), C == '*').

%   A character worth writing is one that some pattern can take as a literal next.
next_char(Rests, C) :-
    findall(L, (member(R, Rests), first_literal(R, L)), Ls),
    sort(Ls, Cs),
    member(C, Cs).

first_literal(['*'|R], L) :- !, first_literal(R, L).
first_literal([L|_], L).

%   step(+C, +Rest0, -Rest): the pattern's rest after it matches the character C.
step(_, ['*'|R], ['*'|R]).
step(C, ['*'|R0], R) :- step(C, R0, R).
step(C, [C|R], R) :- C \== '*'.

%!  intersect_comp(+Vars, +IntersectingLists, -NonIntersecting) is nondet.
%
%   Among the Vars that appear in some list of IntersectingLists, one answer for each smallest
%   set of two or more that is not one of those lists (order aside): each set one smaller is.
%   Each set is given once.
intersect_comp(Vars, IntersectingLists, NonIntersecting) :-
    include(in_some(IntersectingLists), Vars, Used),
    maplist(msort, IntersectingLists, Sorted),
    sort(Sorted, Intersecting),
    subset_of(Used, NonIntersecting),
    length(NonIntersecting, N),
    N >= 2,
    msort(NonIntersecting, Set),
    \+ memberchk(Set, Intersecting),
    forall(select(_, Set, Smaller), memberchk(Smaller, Intersecting)).

in_some(Lists, Var) :- member(List, Lists), memberchk(Var, List), !.
