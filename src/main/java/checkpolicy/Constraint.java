/*
 * Builds propositional constraints, as SatNode trees, over the variable names that varMap gives to
 * pointcuts. buildPairConstraintMap sends every two pointcuts through buildPairConstraint, which
 * picks a rule by the kinds of the two pointcuts. Each rule returns a formula over two SatLeaf
 * variables, or the constant leaf TRUE when it imposes nothing. buildSetConstraintMap splits call
 * pointcuts into their qualifiers and sends method and class names to Prolog predicates through a
 * PrologFile. For each set of variables the Prolog side reports as non-intersecting, it forbids
 * all of them holding at once, and it prints each query to standard output.
 */
package checkpolicy;

import checkpolicy.prolog.PrologFile;
import checkpolicy.sat.SatBinaryParent;
import checkpolicy.sat.SatLeaf;
import checkpolicy.sat.SatNode;
import checkpolicy.sat.SatUnaryParent;
import checkpolicy.util.PairTuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import jpl.Term;
import jpl.Util;

import spox.policy.PolicyComponent;
import spox.policy.pointcut.PointcutComponent;

public class Constraint {

	/**
	 * Constant leaf returned wherever no relation is imposed. buildConjConstraint also returns it
	 * for an empty set, so a negated empty conjunction becomes the negation of this leaf.
	 */
	private static final SatLeaf TRUE = new SatLeaf("1");
	/**
	 * Set by buildPairConstraintMap to the file it receives. Inside buildSetConstraintMap the
	 * parameter of the same name hides this field.
	 */
	private static PrologFile pFile = null;

	/**
	 * Returns one negated conjunction per set of call variables found by the Prolog queries, keyed
	 * by the set of pointcuts it covers. The member-name check and the class-name check each run
	 * two queries in order: queryIntersection first, then queryComplement on its answers.
	 */
	public static HashMap<HashSet<PointcutComponent.Pointcut>, SatNode> buildSetConstraintMap(HashMap<PointcutComponent.Pointcut, String> varMap,
			HashMap<PolicyComponent.Edge, HashSet<PointcutComponent.Pointcut>> edgePointcuts, PrologFile pFile)
	{
		// callMap pairs each call pointcut with its variable. The four maps below hold each call's
		// qualifiers split by kind and are filled in the second loop.
		HashMap<PointcutComponent.Call, String> callMap = new HashMap<PointcutComponent.Call, String>();
		HashMap<PointcutComponent.Call, ArrayList<PointcutComponent.Modifier>> callModMap = new HashMap<PointcutComponent.Call, ArrayList<PointcutComponent.Modifier>>();
		HashMap<PointcutComponent.Call, ArrayList<PointcutComponent.ClassId>> callClassMap = new HashMap<PointcutComponent.Call, ArrayList<PointcutComponent.ClassId>>();
		HashMap<PointcutComponent.Call, ArrayList<PointcutComponent.MemberId>> callMemMap = new HashMap<PointcutComponent.Call, ArrayList<PointcutComponent.MemberId>>();
		HashMap<PointcutComponent.Call, ArrayList<PointcutComponent.RetType>> callRetMap = new HashMap<PointcutComponent.Call, ArrayList<PointcutComponent.RetType>>();

		//only call pointcuts are collected here
		Iterator<PointcutComponent.Pointcut> pIter = varMap.keySet().iterator();
		while(pIter.hasNext()){
			PointcutComponent.Pointcut p = pIter.next();
			// Pointcuts of any other kind are skipped here and never reach the Prolog queries.
			if (p instanceof PointcutComponent.Call){
				callMap.put((PointcutComponent.Call)p, varMap.get(p));
			}
		}

		// Every call gets four lists, possibly empty, so the later lookups by call never return
		// null.
		Iterator<PointcutComponent.Call> cIter = callMap.keySet().iterator();
		while(cIter.hasNext()){
			PointcutComponent.Call c = cIter.next();
			ArrayList<PointcutComponent.Modifier> modList = new ArrayList<PointcutComponent.Modifier>();
			ArrayList<PointcutComponent.ClassId> classList = new ArrayList<PointcutComponent.ClassId>();
			ArrayList<PointcutComponent.MemberId> memList = new ArrayList<PointcutComponent.MemberId>();
			ArrayList<PointcutComponent.RetType> retList = new ArrayList<PointcutComponent.RetType>();
			// A MemberPattern of a kind outside these four tests falls through every branch and is
			// not kept.
			ArrayList<PointcutComponent.MemberPattern> mList = c.mp;
			for (int i = 0; i < mList.size(); i++){
				PointcutComponent.MemberPattern m = mList.get(i);
				if (m instanceof PointcutComponent.Modifier){
					modList.add((PointcutComponent.Modifier)m);
				}
				else if (m instanceof PointcutComponent.ClassId){
					classList.add((PointcutComponent.ClassId)m);
				}
				else if (m instanceof PointcutComponent.MemberId){
					memList.add((PointcutComponent.MemberId)m);
				}
				else if (m instanceof PointcutComponent.RetType){
					retList.add((PointcutComponent.RetType)m);
				}
			}
			callModMap.put(c, modList);
			callClassMap.put(c, classList);
			callMemMap.put(c, memList);
			callRetMap.put(c, retList);
		}

		//check valid method names
		//TODO: need to extend this to cover other qualifiers -- modifier, args, exception, etc.
		ArrayList<PairTuple<String, String>> pairList = new ArrayList<PairTuple<String, String>>();

		// Every member name of every call becomes one tuple. A call with no MemberId adds no
		// tuple, but its variable still reaches queryComplement through callMap.
		cIter = callMap.keySet().iterator();
		while(cIter.hasNext()){
			PointcutComponent.Call c = cIter.next();
			ArrayList<PointcutComponent.MemberId> memList = callMemMap.get(c);
			for (int i = 0; i < memList.size(); i++){
				// The variable is wrapped in single quotes here, while queryIntersection quotes
				// the member name. A call with variable v and method name open yields the tuple
				// ['v','open'].
				pairList.add(new PairTuple<String, String>("'"+callMap.get(c)+"'",memList.get(i).mname.text));
			}
		}
		// Each answer binds IntersectingVars to a list of variables. A null result is replaced by
		// an empty array so that queryComplement can loop over it.
		Hashtable[] result = queryIntersection(pFile, "term", pairList);
		if (result == null){ result = new Hashtable[0]; }
		// castVarMap retypes callMap so that it fits the Pointcut-keyed parameter. Every call
		// variable and the collected lists then go to intersect_comp.
		Hashtable[] memResult = queryComplement(pFile,castVarMap(callMap),result);

		// A fresh list is started so the class query does not resend the member-name tuples.
		pairList = new ArrayList<PairTuple<String, String>>();
		//check valid pointcuts classes
		cIter = callMap.keySet().iterator();
		while(cIter.hasNext()){
			PointcutComponent.Call c = cIter.next();
			ArrayList<PointcutComponent.ClassId> classList = callClassMap.get(c);
			for (int i = 0; i < classList.size(); i++){
				pairList.add(new PairTuple<String, String>("'"+callMap.get(c)+"'",classList.get(i).tname.text));
			}
		}
		// Same two-step query as above, now over class names, with its answers kept apart until
		// they are joined next.
		result = queryIntersection(pFile, "term", pairList);
		if (result == null){ result = new Hashtable[0]; }
		Hashtable[] classResult = queryComplement(pFile,castVarMap(callMap),result);

		// concatHashtableArrays also absorbs a null returned by either queryComplement call.
		result = concatHashtableArrays(memResult,classResult);

		HashMap<HashSet<PointcutComponent.Pointcut>,SatNode> constraint = new HashMap<HashSet<PointcutComponent.Pointcut>,SatNode>();
		// Each answer becomes one entry. Two answers naming the same variables produce equal
		// HashSet keys, so the later one replaces the earlier with an equivalent formula.
		for (int i = 0; i < result.length; i++){
			// The Prolog list becomes a Term array. Each element's text may carry quotes, which
			// findPointcutByVar strips before matching.
			Term[] t = Util.listToTermArray((Term)result[i].get("NonIntersectingVars"));
			HashSet<PointcutComponent.Pointcut> varSet = new HashSet<PointcutComponent.Pointcut>();
			for (int j = 0; j < t.length; j++){
				varSet.add(findPointcutByVar(varMap,t[j].toString()));
			}
			//the variables of a non-intersecting set must not all hold together
			constraint.put(varSet,new SatUnaryParent("-",buildConjConstraint(varSet,varMap)));
		}

		return constraint;
	}

	/**
	 * Joins two arrays, first then second. With lengths 2 and 3 the result has length 5 and
	 * arr2[0] lands at index 2. If only one array is non-null, that array itself is returned, and
	 * two nulls give an empty array.
	 */
	private static Hashtable[] concatHashtableArrays(Hashtable[] arr1, Hashtable[] arr2){
		int i;

		if (arr1 == null && arr2 == null )		return new Hashtable[0];
		else if (arr1 == null)					return arr2;
		else if (arr2 == null)					return arr1;
		else {
			Hashtable[] combined = new Hashtable[arr1.length + arr2.length];
			for (i = 0; i < arr1.length; i++){
				combined[i] = arr1[i];
			}
			for (i = 0; i < arr2.length; i++){
				combined[arr1.length + i] = arr2[i];
			}
			return combined;
		}
	}

	/**
	 * Copies a raw map into a typed one, key by key. Every key must be a Pointcut and every value
	 * a String, or the casts throw ClassCastException.
	 */
	private static HashMap<PointcutComponent.Pointcut, String> castVarMap(HashMap varMap){
		HashMap<PointcutComponent.Pointcut, String> newVarMap = new HashMap<PointcutComponent.Pointcut, String>();
		Iterator iter = varMap.keySet().iterator();
		while (iter.hasNext()){
			PointcutComponent.Pointcut p = (PointcutComponent.Pointcut)iter.next();
			newVarMap.put(p, (String)varMap.get(p));
		}
		return newVarMap;
	}

	/**
	 * Builds and runs intersect_comp(VarList, GroupList, NonIntersectingVars). VarList quotes
	 * every variable of varMap, and GroupList holds each distinct IntersectingVars list taken from
	 * iVarResult. Each list is written back to text as the output of Term.toString inside
	 * brackets.
	 */
	private static Hashtable[] queryComplement(PrologFile pFile, HashMap<PointcutComponent.Pointcut, String> varMap,Hashtable[] iVarResult){
		StringBuilder iVarList = new StringBuilder();

		//collect the distinct intersecting variable lists
		for (int i = 0; i < iVarResult.length; i++){
			Term[] t = Util.listToTermArray((Term)iVarResult[i].get("IntersectingVars"));
			String listString = "[" + Term.toString(t) + "]";
			// A list is appended only if its text does not already appear in the builder, so
			// repeated answers are sent once.
			if (!iVarList.toString().contains(listString)){
				iVarList.append(listString);
				iVarList.append(",");
			}
		}
		// Drops the comma left after the last list. With no answers the builder stays empty and
		// the goal gets [] as its second argument.
		if (iVarList.length() > 0 && iVarList.charAt(iVarList.length()-1) == ','){
			iVarList.deleteCharAt(iVarList.length()-1);
		}

		StringBuilder q = new StringBuilder();
		q.append("intersect_comp([");
		// Variables are quoted and joined in HashMap iteration order. An empty map gives [] as the
		// first argument.
		Iterator<String> sIter = varMap.values().iterator();
		while (sIter.hasNext()){
			q.append("'"+sIter.next()+"'");
			if (sIter.hasNext()) q.append(",");
		}
		q.append("],[");
		q.append(iVarList);
		q.append("],NonIntersectingVars)");
		System.out.println(q.toString());
		// The caller reads each solution's Hashtable under the key NonIntersectingVars.
		return pFile.runQuery(q.toString(), true);
	}

	/**
	 * Builds intersect_<intersectType>([[first,'second'],...],IntersectingVars,Witness). first is
	 * inserted as given, so the caller must already quote it, while second is wrapped in quotes
	 * here. An empty pairList gives intersect_term([],IntersectingVars,Witness).
	 */
	private static Hashtable[] queryIntersection(PrologFile pFile, String intersectType, ArrayList<PairTuple<String,String>> pairList){
		StringBuilder q = new StringBuilder();
		q.append("intersect_"+intersectType+"([");

		StringBuilder tupleList = new StringBuilder();
		Iterator<PairTuple<String,String>> iter = pairList.iterator();
		while (iter.hasNext()){
			PairTuple<String,String> pair = iter.next();
			tupleList.append("["+pair.first+",'"+pair.second+"']");
			if (iter.hasNext()) tupleList.append(",");
		}
		q.append(tupleList);
		q.append("],IntersectingVars,Witness)");
		System.out.println(q.toString());
		return pFile.runQuery(q.toString(), true);
	}

	/**
	 * Builds the conjunction of the variables in varSet as a right-nested chain. A set {a,b,c}
	 * visited in that order yields a * (b * c). One element gives its leaf alone, an empty set
	 * gives TRUE, and the visiting order follows HashSet iteration without changing the meaning.
	 */
	private static SatNode buildConjConstraint(HashSet<PointcutComponent.Pointcut> varSet, HashMap<PointcutComponent.Pointcut, String> varMap) {
		Iterator<PointcutComponent.Pointcut> iter = varSet.iterator();
		String var;
		if (varSet.size() > 1){
			PointcutComponent.Pointcut p = iter.next();
			var = varMap.get(p);
			// Cloning before the removal keeps the caller's set unchanged. That set is also a key
			// in the map built by buildSetConstraintMap, and mutating it would break its hash.
			HashSet<PointcutComponent.Pointcut> newVarSet = (HashSet<PointcutComponent.Pointcut>)varSet.clone();
			newVarSet.remove(p);
			return new SatBinaryParent("*",new SatLeaf(var),buildConjConstraint(newVarSet,varMap));
		}
		else if (varSet.size() == 1){
			return new SatLeaf(varMap.get(iter.next()));
		}
		else {
			return TRUE;
		}
	}

	/**
	 * Linear search for the pointcut whose variable equals var with all single quotes removed, so
	 * a Prolog atom printed as 'v' matches v. Returns null when nothing matches. If two pointcuts
	 * share a variable, the first in HashMap order wins.
	 */
	private static PointcutComponent.Pointcut findPointcutByVar(HashMap<PointcutComponent.Pointcut, String> varMap, String var) {
		Iterator<PointcutComponent.Pointcut> iter = varMap.keySet().iterator();
		while (iter.hasNext()){
			PointcutComponent.Pointcut p = iter.next();
			if (varMap.get(p).equals(var.replaceAll("'", ""))) return p;
		}
		return null;
	}

	/**
	 * Builds one formula for each unordered pair of pointcuts in varMap, including each pointcut
	 * paired with itself. It also stores pFile in the static field.
	 */
	public static HashMap<PairTuple<PointcutComponent.Pointcut,PointcutComponent.Pointcut>, SatNode> 
		buildPairConstraintMap(HashMap<PointcutComponent.Pointcut, String> varMap, PrologFile pFile)
	{
		HashMap<PairTuple<PointcutComponent.Pointcut,PointcutComponent.Pointcut>, SatNode> 
		constraintMap = new HashMap<PairTuple<PointcutComponent.Pointcut,PointcutComponent.Pointcut>, SatNode>();

		Constraint.pFile = pFile;
		
		Iterator<PointcutComponent.Pointcut> iter1 = varMap.keySet().iterator();
		while (iter1.hasNext()){
			PointcutComponent.Pointcut p1 = iter1.next();
			Iterator<PointcutComponent.Pointcut> iter2 = varMap.keySet().iterator();
			while (iter2.hasNext()){
				PointcutComponent.Pointcut p2 = iter2.next();
				PairTuple<PointcutComponent.Pointcut,PointcutComponent.Pointcut> pair 
					= new PairTuple<PointcutComponent.Pointcut,PointcutComponent.Pointcut>(p1,p2);
				// Skipping a pair whose own or flipped form is already a key stops (a,b) and (b,a)
				// from both being built. This holds only if PairTuple equality and hashing follow
				// its two members, since each test uses a fresh tuple. With a iterated before b,
				// the keys become (a,a), (a,b) and (b,b).
				if (!constraintMap.containsKey(pair) && !constraintMap.containsKey(pair.flipPair())){
					constraintMap.put(pair, buildPairConstraint(varMap,pair));
				}
			}
		}

		return constraintMap;
	}

	/**
	 * Each rule is written for one order of kinds: Call, Execution, GetField, SetField, ArgTyp,
	 * ArgVal. When a pair arrives in the other order, both the pointcuts and the leaves are
	 * swapped before the call, so v1 always belongs to the rule's first argument.
	 */
	private static SatNode buildPairConstraint(HashMap<PointcutComponent.Pointcut, String> varMap, 
			PairTuple<PointcutComponent.Pointcut,PointcutComponent.Pointcut> pair) {

		SatLeaf v1 = new SatLeaf(varMap.get(pair.first));
		SatLeaf v2 = new SatLeaf(varMap.get(pair.second));

		// Equal pointcuts return TRUE before any kind test runs.
		if (pair.first.equals(pair.second)){
			return TRUE;
		}
		else if (pair.first instanceof PointcutComponent.Call){
			PointcutComponent.Call p1 = (PointcutComponent.Call)pair.first;
			if (pair.second instanceof PointcutComponent.Call){
				PointcutComponent.Call p2 = (PointcutComponent.Call)pair.second;
				return call_call(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.Execution){
				PointcutComponent.Execution p2 = (PointcutComponent.Execution)pair.second;
				return call_execution(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.GetField){
				PointcutComponent.GetField p2 = (PointcutComponent.GetField)pair.second;
				return call_getfield(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.SetField){
				PointcutComponent.SetField p2 = (PointcutComponent.SetField)pair.second;
				return call_setfield(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgTyp){
				PointcutComponent.ArgTyp p2 = (PointcutComponent.ArgTyp)pair.second;
				return call_argtyp(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgVal){
				PointcutComponent.ArgVal p2 = (PointcutComponent.ArgVal)pair.second;
				return call_argval(p1,p2,v1,v2);
			}
		}
		else if (pair.first instanceof PointcutComponent.Execution){
			PointcutComponent.Execution p1 = (PointcutComponent.Execution)pair.first;
			if (pair.second instanceof PointcutComponent.Call){
				PointcutComponent.Call p2 = (PointcutComponent.Call)pair.second;
				return call_execution(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.Execution){
				PointcutComponent.Execution p2 = (PointcutComponent.Execution)pair.second;
				return execution_execution(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.GetField){
				PointcutComponent.GetField p2 = (PointcutComponent.GetField)pair.second;
				return execution_getfield(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.SetField){
				PointcutComponent.SetField p2 = (PointcutComponent.SetField)pair.second;
				return execution_setfield(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgTyp){
				PointcutComponent.ArgTyp p2 = (PointcutComponent.ArgTyp)pair.second;
				return execution_argtyp(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgVal){
				PointcutComponent.ArgVal p2 = (PointcutComponent.ArgVal)pair.second;
				return execution_argval(p1,p2,v1,v2);
			}
		}
		else if (pair.first instanceof PointcutComponent.GetField){
			PointcutComponent.GetField p1 = (PointcutComponent.GetField)pair.first;
			if (pair.second instanceof PointcutComponent.Call){
				PointcutComponent.Call p2 = (PointcutComponent.Call)pair.second;
				return call_getfield(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.Execution){
				PointcutComponent.Execution p2 = (PointcutComponent.Execution)pair.second;
				return execution_getfield(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.GetField){
				PointcutComponent.GetField p2 = (PointcutComponent.GetField)pair.second;
				return getfield_getfield(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.SetField){
				PointcutComponent.SetField p2 = (PointcutComponent.SetField)pair.second;
				return getfield_setfield(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgTyp){
				PointcutComponent.ArgTyp p2 = (PointcutComponent.ArgTyp)pair.second;
				return getfield_argtyp(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgVal){
				PointcutComponent.ArgVal p2 = (PointcutComponent.ArgVal)pair.second;
				return getfield_argval(p1,p2,v1,v2);
			}
		}
		else if (pair.first instanceof PointcutComponent.SetField){
			PointcutComponent.SetField p1 = (PointcutComponent.SetField)pair.first;
			if (pair.second instanceof PointcutComponent.Call){
				PointcutComponent.Call p2 = (PointcutComponent.Call)pair.second;
				return call_setfield(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.Execution){
				PointcutComponent.Execution p2 = (PointcutComponent.Execution)pair.second;
				return execution_setfield(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.GetField){
				PointcutComponent.GetField p2 = (PointcutComponent.GetField)pair.second;
				return getfield_setfield(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.SetField){
				PointcutComponent.SetField p2 = (PointcutComponent.SetField)pair.second;
				return setfield_setfield(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgTyp){
				PointcutComponent.ArgTyp p2 = (PointcutComponent.ArgTyp)pair.second;
				return setfield_argtyp(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgVal){
				PointcutComponent.ArgVal p2 = (PointcutComponent.ArgVal)pair.second;
				return setfield_argval(p1,p2,v1,v2);
			}
		}
		else if (pair.first instanceof PointcutComponent.ArgTyp){
			PointcutComponent.ArgTyp p1 = (PointcutComponent.ArgTyp)pair.first;
			if (pair.second instanceof PointcutComponent.Call){
				PointcutComponent.Call p2 = (PointcutComponent.Call)pair.second;
				return call_argtyp(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.Execution){
				PointcutComponent.Execution p2 = (PointcutComponent.Execution)pair.second;
				return execution_argtyp(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.GetField){
				PointcutComponent.GetField p2 = (PointcutComponent.GetField)pair.second;
				return getfield_argtyp(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.SetField){
				PointcutComponent.SetField p2 = (PointcutComponent.SetField)pair.second;
				return setfield_argtyp(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.ArgTyp){
				PointcutComponent.ArgTyp p2 = (PointcutComponent.ArgTyp)pair.second;
				return argtyp_argtyp(p1,p2,v1,v2);
			}
			else if (pair.second instanceof PointcutComponent.ArgVal){
				PointcutComponent.ArgVal p2 = (PointcutComponent.ArgVal)pair.second;
				return argtyp_argval(p1,p2,v1,v2);
			}
		}
		else if (pair.first instanceof PointcutComponent.ArgVal){
			PointcutComponent.ArgVal p1 = (PointcutComponent.ArgVal)pair.first;
			if (pair.second instanceof PointcutComponent.Call){
				PointcutComponent.Call p2 = (PointcutComponent.Call)pair.second;
				return call_argval(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.Execution){
				PointcutComponent.Execution p2 = (PointcutComponent.Execution)pair.second;
				return execution_argval(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.GetField){
				PointcutComponent.GetField p2 = (PointcutComponent.GetField)pair.second;
				return getfield_argval(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.SetField){
				PointcutComponent.SetField p2 = (PointcutComponent.SetField)pair.second;
				return setfield_argval(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.ArgTyp){
				PointcutComponent.ArgTyp p2 = (PointcutComponent.ArgTyp)pair.second;
				return argtyp_argval(p2,p1,v2,v1);
			}
			else if (pair.second instanceof PointcutComponent.ArgVal){
				PointcutComponent.ArgVal p2 = (PointcutComponent.ArgVal)pair.second;
				return argval_argval(p1,p2,v1,v2);
			}
		}
		// Pairs involving any kind not tested above fall through to TRUE and impose nothing.
		return TRUE;
	}

	/**
	 * Relates two call pointcuts through their qualifiers. In the code below only modifiers can
	 * yield a constraint; every other path returns TRUE.
	 */
	private static SatNode call_call(PointcutComponent.Call p1, PointcutComponent.Call p2, SatLeaf v1, SatLeaf v2) {
		// Formula shapes: "*" is conjunction, "+" is disjunction and "-" is negation. EQUAL is (v1
		// + -v2) * (v2 + -v1), i.e. v1 holds exactly when v2 does.
		SatNode EQUAL = new SatBinaryParent("*",new SatBinaryParent("+",v1,new SatUnaryParent("-",v2)),new SatBinaryParent("+",v2,new SatUnaryParent("-",v1)));
		// NOT_A_AND_B is -(v1 * v2), which lets at most one of the two variables hold.
		SatNode NOT_A_AND_B = new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));

    	if (p1.equals(p2)){
			return EQUAL;
		}

		//retrieve all pointcut qualifiers
		ArrayList<PointcutComponent.MemberPattern> mList1 = p1.mp;
		ArrayList<PointcutComponent.MemberPattern> mList2 = p2.mp;

		ArrayList<PointcutComponent.Modifier> modList1 = new ArrayList<PointcutComponent.Modifier>();
		ArrayList<PointcutComponent.ClassId> classList1 = new ArrayList<PointcutComponent.ClassId>();
		ArrayList<PointcutComponent.MemberId> memList1 = new ArrayList<PointcutComponent.MemberId>();
		ArrayList<PointcutComponent.RetType> retList1 = new ArrayList<PointcutComponent.RetType>();

		for (int i = 0; i < mList1.size(); i++){
			PointcutComponent.MemberPattern m = mList1.get(i);
			if (m instanceof PointcutComponent.Modifier){
				modList1.add((PointcutComponent.Modifier)m);
			}
			else if (m instanceof PointcutComponent.ClassId){
				classList1.add((PointcutComponent.ClassId)m);
			}
			else if (m instanceof PointcutComponent.MemberId){
				memList1.add((PointcutComponent.MemberId)m);
			}
			else if (m instanceof PointcutComponent.RetType){
				retList1.add((PointcutComponent.RetType)m);
			}
		}

		ArrayList<PointcutComponent.Modifier> modList2 = new ArrayList<PointcutComponent.Modifier>();
		ArrayList<PointcutComponent.ClassId> classList2 = new ArrayList<PointcutComponent.ClassId>();
		ArrayList<PointcutComponent.MemberId> memList2 = new ArrayList<PointcutComponent.MemberId>();
		ArrayList<PointcutComponent.RetType> retList2 = new ArrayList<PointcutComponent.RetType>();

		for (int i = 0; i < mList2.size(); i++){
			PointcutComponent.MemberPattern m = mList2.get(i);
			if (m instanceof PointcutComponent.Modifier){
				modList2.add((PointcutComponent.Modifier)m);
			}
			else if (m instanceof PointcutComponent.ClassId){
				classList2.add((PointcutComponent.ClassId)m);
			}
			else if (m instanceof PointcutComponent.MemberId){
				memList2.add((PointcutComponent.MemberId)m);
			}
			else if (m instanceof PointcutComponent.RetType){
				retList2.add((PointcutComponent.RetType)m);
			}
		}

		/* TODO: need to expressly specify all possible relations between classes,modifiers,and members,etc.
		 *       there are static, superclass, subclass, overriding, conflicts between method of the same name
		 *       from different classes.
		 */
		//compare modifiers
		//TODO - need to check inheritance relation first?
		for (int i = 0; i < modList1.size(); i++){
			PointcutComponent.Modifier mod1 = modList1.get(i);
			for (int j = 0; j < modList2.size(); j++){
				PointcutComponent.Modifier mod2 = modList2.get(j);
				// The test is symmetric, so public against private and private against public both
				// give exclusion. Any other pair of modifier names, such as public with static,
				// lets the loops continue.
				if ((mod1.mname.text.equals("public") && mod2.mname.text.equals("private"))
						||
						(mod1.mname.text.equals("private") && mod2.mname.text.equals("public"))){
					return NOT_A_AND_B;
				}
			}
		}

		//compare classes
		//TODO - need to check inheritance relation between classes and static-ness
		for (int i = 0; i < classList1.size(); i++){
			PointcutComponent.ClassId c1 = classList1.get(i);
			for (int j = 0; j < classList2.size(); j++){
				PointcutComponent.ClassId c2 = classList2.get(j);
				if (!c1.tname.text.equals(c2.tname.text) && (!c1.tname.text.contains("*")) && (!c2.tname.text.contains("*"))){
					//differing concrete classes do not yield a constraint yet
				}
			}
		}

		// Reached when no modifier clash was found, so the calls stay unconstrained.
		return TRUE;
	}

	/**
	 * Identical executions are tied with the same shape as EQUAL in call_call. Any two different
	 * executions are made exclusive.
	 */
	private static SatNode execution_execution(PointcutComponent.Execution p1, PointcutComponent.Execution p2, SatLeaf v1, SatLeaf v2) {
    	if (p1.equals(p2)){
    		return new SatBinaryParent("*",new SatBinaryParent("+",v1,new SatUnaryParent("-",v2)),new SatBinaryParent("+",v2,new SatUnaryParent("-",v1)));
    	}
    	return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	/**
	 * A call and an execution are made exclusive, so at most one of their variables may hold.
	 */
	private static SatNode call_execution(PointcutComponent.Call p1, PointcutComponent.Execution p2, SatLeaf v1, SatLeaf v2) {
		return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	/**
	 * Same exclusion, here between a call and a field read.
	 */
	private static SatNode call_getfield(PointcutComponent.Call p1, PointcutComponent.GetField p2, SatLeaf v1, SatLeaf v2) {
		return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	/**
	 * Same exclusion, here between a call and a field write.
	 */
	private static SatNode call_setfield(PointcutComponent.Call p1, PointcutComponent.SetField p2, SatLeaf v1, SatLeaf v2) {
		return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	/**
	 * An argument type test places no restriction on a call.
	 */
	private static SatNode call_argtyp(PointcutComponent.Call p1, PointcutComponent.ArgTyp p2, SatLeaf v1, SatLeaf v2) {
		return TRUE;
	}

	/**
	 * An argument value test places no restriction on a call.
	 */
	private static SatNode call_argval(PointcutComponent.Call p1, PointcutComponent.ArgVal p2, SatLeaf v1, SatLeaf v2) {
		return TRUE;
	}

	/**
	 * An execution and a field read are made exclusive.
	 */
	private static SatNode execution_getfield(PointcutComponent.Execution p1, PointcutComponent.GetField p2, SatLeaf v1, SatLeaf v2) {
		return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	/**
	 * An execution and a field write are made exclusive.
	 */
	private static SatNode execution_setfield(PointcutComponent.Execution p1, PointcutComponent.SetField p2, SatLeaf v1, SatLeaf v2) {
		return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	/**
	 * An argument type test places no restriction on an execution.
	 */
	private static SatNode execution_argtyp(PointcutComponent.Execution p1, PointcutComponent.ArgTyp p2, SatLeaf v1, SatLeaf v2) {
		return TRUE;
	}

	/**
	 * An argument value test places no restriction on an execution.
	 */
	private static SatNode execution_argval(PointcutComponent.Execution p1, PointcutComponent.ArgVal p2, SatLeaf v1, SatLeaf v2) {
		return TRUE;
	}

	private static SatNode getfield_getfield(PointcutComponent.GetField p1, PointcutComponent.GetField p2, SatLeaf v1, SatLeaf v2) {
		// Two different field reads, like two different executions, are never one event; equal
		// pointcuts share one variable and never reach this rule.
		return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	private static SatNode getfield_setfield(PointcutComponent.GetField p1, PointcutComponent.SetField p2, SatLeaf v1, SatLeaf v2) {
		// A read and a write are never one event.
		return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	/**
	 * -v1 + -v2 means the same as -(v1 * v2). An argument test with num 0 leaves a field read
	 * free, while num 1 or above makes the two exclusive.
	 */
	private static SatNode getfield_argtyp(PointcutComponent.GetField p1, PointcutComponent.ArgTyp p2, SatLeaf v1, SatLeaf v2) {
		if (p2.num > 0){
			return new SatBinaryParent("+",new SatUnaryParent("-",v1),new SatUnaryParent("-",v2));
		}
		else return TRUE;
	}

	/**
	 * Same limit as getfield_argtyp, with the two terms of the disjunction in the other order,
	 * which does not change the meaning.
	 */
	private static SatNode getfield_argval(PointcutComponent.GetField p1, PointcutComponent.ArgVal p2, SatLeaf v1, SatLeaf v2) {
		if (p2.num > 0){
			return new SatBinaryParent("+",new SatUnaryParent("-",v2),new SatUnaryParent("-",v1));
		}
		else return TRUE;
	}

	private static SatNode setfield_setfield(PointcutComponent.SetField p1, PointcutComponent.SetField p2, SatLeaf v1, SatLeaf v2) {
		// Two different field writes, like two different executions, are never one event; equal
		// pointcuts share one variable and never reach this rule.
		return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
	}

	/**
	 * A field write tolerates argument tests with num 0 or 1, and from num 2 on the two are
	 * exclusive. The limit is one higher than in getfield_argtyp.
	 */
	private static SatNode setfield_argtyp(PointcutComponent.SetField p1, PointcutComponent.ArgTyp p2, SatLeaf v1, SatLeaf v2) {
		if (p2.num > 1){
			return new SatBinaryParent("+",new SatUnaryParent("-",v1),new SatUnaryParent("-",v2));
		}
		else return TRUE;
	}

	/**
	 * Same limit of 1 as setfield_argtyp, now for value tests.
	 */
	private static SatNode setfield_argval(PointcutComponent.SetField p1, PointcutComponent.ArgVal p2, SatLeaf v1, SatLeaf v2) {
		if (p2.num > 1){
			return new SatBinaryParent("+",new SatUnaryParent("-",v2),new SatUnaryParent("-",v1));
		}
		else return TRUE;
	}

	private static SatNode argtyp_argtyp(PointcutComponent.ArgTyp p1, PointcutComponent.ArgTyp p2, SatLeaf v1, SatLeaf v2) {
		// Tests on different argument positions are unrelated. On one position, an int argument
		// never has another type, as in argtyp_argval.
		if (p1.num != p2.num){
			return TRUE;
		}
		else if (p1.tname.text.equals("int") != p2.tname.text.equals("int")){
			// The != of two booleans is true only when exactly one type name is int. So int
			// against String gives exclusion, while String against Object, or int against int,
			// gives TRUE.
			return new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
		}
		else return TRUE;
	}

	/**
	 * On the same position, a type other than int together with an integer comparison is made
	 * exclusive. A type of int, or a value test that is not an IntCmp, leaves the pair free. v2 *
	 * v1 means the same as v1 * v2.
	 */
	private static SatNode argtyp_argval(PointcutComponent.ArgTyp p1, PointcutComponent.ArgVal p2, SatLeaf v1, SatLeaf v2) {
		SatNode NOT_A_AND_B = new SatUnaryParent("-",new SatBinaryParent("*",v2,v1));

		if (p1.num != p2.num){
			return TRUE;
		}
		else if ((!p1.tname.text.equals("int")) && (p2.valExpr instanceof PointcutComponent.IntCmp)){
			return NOT_A_AND_B;
		}
		else return TRUE;
	}

	/**
	 * Relates two argument value tests. Tests on different positions give TRUE; on one position,
	 * tests of different kinds are exclusive and tests of the same kind are compared by their
	 * operands. A_IMPLIES_B is -v1 + v2 and B_IMPLIES_A is v1 + -v2. A_OR_B says at least one
	 * holds, and A_XOR_B, the product of A_OR_B and NOT_A_AND_B, says exactly one holds.
	 */
	private static SatNode argval_argval(PointcutComponent.ArgVal p1, PointcutComponent.ArgVal p2, SatLeaf v1, SatLeaf v2) {
		SatNode EQUAL = new SatBinaryParent("*",new SatBinaryParent("+",v1,new SatUnaryParent("-",v2)),new SatBinaryParent("+",v2,new SatUnaryParent("-",v1)));
		SatNode NOT_A_AND_B = new SatUnaryParent("-",new SatBinaryParent("*",v1,v2));
		SatNode A_IMPLIES_B = new SatBinaryParent("+",new SatUnaryParent("-",v1),v2);
		SatNode B_IMPLIES_A = new SatBinaryParent("+",v1,new SatUnaryParent("-",v2));
		SatNode A_OR_B = new SatBinaryParent("+",v1,v2);
		SatNode A_XOR_B = new SatBinaryParent("*",A_OR_B,NOT_A_AND_B);

    	if (p1.num != p2.num){
			return TRUE;
		}
		else if (p1.valExpr instanceof PointcutComponent.IsNull){
			if (!(p2.valExpr instanceof PointcutComponent.IsNull)){
				return NOT_A_AND_B;
			}
    		else return EQUAL;
		}
		else if (p1.valExpr instanceof PointcutComponent.StrEq){
			if (!(p2.valExpr instanceof PointcutComponent.StrEq)){
				return NOT_A_AND_B;
			}
			String regex1 = ((PointcutComponent.StrEq)p1.valExpr).regex;
			String regex2 = ((PointcutComponent.StrEq)p2.valExpr).regex;
			// Patterns are compared only as text: the same string gives EQUAL, and any two
			// different strings are made exclusive.
			if (regex1.equals(regex2)){
				return EQUAL;
			}
			else return NOT_A_AND_B;
		}
		else if (p1.valExpr instanceof PointcutComponent.IntCmp){
			if (!(p2.valExpr instanceof PointcutComponent.IntCmp)){
				return NOT_A_AND_B;
			}

			// In the branches below, x stands for the argument value. Strict bounds act as
			// inclusive ones over the integers, so x > n is x >= n + 1 and x < n is x <= n - 1.
			int n1 = ((PointcutComponent.IntCmp)p1.valExpr).n;
			int n2 = ((PointcutComponent.IntCmp)p2.valExpr).n;

			// x == 5 against x == 5 is one test, so EQUAL. Two different constants can never both
			// hold.
			if (p1.valExpr instanceof PointcutComponent.IntEQ && p2.valExpr instanceof PointcutComponent.IntEQ){
				if (n1 == n2){
					return EQUAL;
				}
				else
					return NOT_A_AND_B;
			}
			else if (p1.valExpr instanceof PointcutComponent.IntEQ && p2.valExpr instanceof PointcutComponent.IntGE){
				// x == 5 implies x >= 3. With x >= 7 instead, the two cannot both hold.
				if (n2 <= n1){
					return A_IMPLIES_B;
				}
				else if (n2 > n1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntEQ && p2.valExpr instanceof PointcutComponent.IntGT){
				// x == 5 implies x > 3, while x == 5 and x > 5 cannot both hold. So any n2 >= n1
				// gives exclusion.
				if (n2 < n1){
					return A_IMPLIES_B;
				}
				else if (n2 >= n1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntEQ && p2.valExpr instanceof PointcutComponent.IntLE){
				// x == 5 implies x <= 5 or x <= 8, while x <= 3 excludes it.
				if (n2 >= n1){
					return A_IMPLIES_B;
				}
				else if (n2 < n1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntEQ && p2.valExpr instanceof PointcutComponent.IntLT){
				// x == 5 implies x < 6, while x < 5 excludes it.
				if (n2 > n1){
					return A_IMPLIES_B;
				}
				else if (n2 <= n1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntEQ && p2.valExpr instanceof PointcutComponent.IntNE){
				// x == 5 and x != 5 are exact complements, so A_XOR_B. Against x != 7, x == 5
				// implies the second test.
				if (n1 == n2){
					return A_XOR_B;
				}
				else if (n1 != n2){
					return A_IMPLIES_B;
				}
			}

			else if (p1.valExpr instanceof PointcutComponent.IntGE && p2.valExpr instanceof PointcutComponent.IntEQ){
				// Mirror of the IntEQ and IntGE case: x == n2 implies x >= n1 when n1 <= n2, and
				// otherwise they cannot both hold.
				if (n1 <= n2){
					return B_IMPLIES_A;
				}
				else if (n1 > n2){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGE && p2.valExpr instanceof PointcutComponent.IntGE){
				// x >= 7 implies x >= 3, so the larger bound implies the smaller. Equal bounds
				// give EQUAL.
				if (n1 > n2) {
					return A_IMPLIES_B;
				}
				else if (n1 < n2){
					return B_IMPLIES_A;
				}
				else if (n1 == n2){
					return EQUAL;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGE && p2.valExpr instanceof PointcutComponent.IntGT){
				// x > 3 is x >= 4, so x >= 4 and x > 3 are the same test. This check must come
				// first, since n1 == n2 + 1 also satisfies n1 > n2. Otherwise the tighter bound
				// implies the other.
				if (n1 == n2 + 1){
					return EQUAL;
				}
				else if (n1 <= n2){
					return B_IMPLIES_A;
				}
				else if (n1 > n2){
					return A_IMPLIES_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGE && p2.valExpr instanceof PointcutComponent.IntLE){
				// x >= 3 and x <= 5 cover every integer, so A_OR_B. x >= 4 and x <= 3 split the
				// integers exactly, so A_XOR_B. x >= 6 and x <= 3 both fail on 4 and 5, so they
				// only get NOT_A_AND_B.
				if (n1 <= n2){
					return A_OR_B;
				}
				else if (n1 == n2+1){
					return A_XOR_B;
				}
				else if (n1 > n2+1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGE && p2.valExpr instanceof PointcutComponent.IntLT){
				// Same cases with x < n2 read as x <= n2 - 1; x >= 5 and x < 5 are exact
				// complements.
				if (n1 <= n2-1){
					return A_OR_B;
				}
				else if (n1 == n2){
					return A_XOR_B;
				}
				else if (n1 > n2){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGE && p2.valExpr instanceof PointcutComponent.IntNE){
				// x >= 5 implies x != 3. x >= 3 and x != 5 together cover every integer, so
				// A_OR_B.
				if (n1 > n2){
					return A_IMPLIES_B;
				}
				else if (n1 <= n2){
					return A_OR_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGT && p2.valExpr instanceof PointcutComponent.IntEQ){
				// x == 7 implies x > 3, while x == 3 or any smaller constant cannot meet x > 3.
				if (n1 < n2){
					return B_IMPLIES_A;
				}
				else if (n1 >= n2){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGT && p2.valExpr instanceof PointcutComponent.IntGE){
				// x > 3 equals x >= 4, and this check comes first, since n2 == n1 + 1 also
				// satisfies n2 > n1. With n2 <= n1, x > n1 implies x >= n2; with a larger n2, x >=
				// n2 implies x > n1.
				if (n2 == n1+1){
					return EQUAL;
				}
				else if (n2 <= n1){
					return A_IMPLIES_B;
				}
				else if (n2 > n1){
					return B_IMPLIES_A;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGT && p2.valExpr instanceof PointcutComponent.IntGT){
				// x > 7 implies x > 3, and equal bounds give EQUAL.
				if (n1 > n2) {
					return A_IMPLIES_B;
				}
				else if (n1 < n2){
					return B_IMPLIES_A;
				}
				else if (n1 == n2){
					return EQUAL;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGT && p2.valExpr instanceof PointcutComponent.IntLE){
				// x > 3 and x <= 5 cover every integer. x > 3 and x <= 3 split them exactly. x > 5
				// and x <= 3 never hold together.
				if (n2 >= n1+1){
					return A_OR_B;
				}
				else if (n2 == n1){
					return A_XOR_B;
				}
				else if (n2 < n1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGT && p2.valExpr instanceof PointcutComponent.IntLT){
				// x > 3 and x < 5 share 4, and together they cover every integer, so A_OR_B. x > 3
				// and x < 4 are exact complements. Closer bounds never hold together.
				if (n1 <= n2-2){
					return A_OR_B;
				}
				else if (n1 == n2-1){
					return A_XOR_B;
				}
				else if (n1 > n2-1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntGT && p2.valExpr instanceof PointcutComponent.IntNE){
				// x > 5 implies x != 5 and x != 3. x > 3 and x != 7 together cover every integer.
				if (n1 >= n2){
					return A_IMPLIES_B;
				}
				else if (n1 < n2){
					return A_OR_B;
				}
			}

			else if (p1.valExpr instanceof PointcutComponent.IntLE && p2.valExpr instanceof PointcutComponent.IntEQ){
				// x == 5 implies x <= 7, while x <= 3 excludes x == 5.
				if (n1 >= n2){
					return B_IMPLIES_A;
				}
				else if (n1 < n2) {
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLE && p2.valExpr instanceof PointcutComponent.IntGE){
				// x <= 5 and x >= 3 cover every integer. x <= 5 and x >= 6 split them exactly. x
				// <= 5 and x >= 8 never hold together.
				if (n2 <= n1){
					return A_OR_B;
				}
				else if (n2 == n1+1){
					return A_XOR_B;
				}
				else if (n2 > n1+1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLE && p2.valExpr instanceof PointcutComponent.IntGT){
				// The IntGT and IntLE case with the roles swapped; x <= 5 and x > 5 are exact
				// complements.
				if (n1 >= n2+1){
					return A_OR_B;
				}
				else if (n1 == n2){
					return A_XOR_B;
				}
				else if (n1 < n2){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLE && p2.valExpr instanceof PointcutComponent.IntLE){
				// x <= 3 implies x <= 7, and equal bounds give EQUAL.
				if (n1 < n2){
					return A_IMPLIES_B;
				}
				else if (n1 > n2){
					return B_IMPLIES_A;
				}
				else if (n1 == n2){
					return EQUAL;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLE && p2.valExpr instanceof PointcutComponent.IntLT){
				// x < 5 is x <= 4, so x <= 4 and x < 5 are one test. This separate if must run
				// first, since n1 == n2 - 1 also satisfies n1 < n2 and would otherwise return
				// A_IMPLIES_B.
				if (n1 == n2-1){
					return EQUAL;
				}
				if (n1 >= n2){
					return B_IMPLIES_A;
				}
				else if (n1 < n2){
					return A_IMPLIES_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLE && p2.valExpr instanceof PointcutComponent.IntNE){
				// x <= 3 implies x != 5. x <= 5 and x != 3 together cover every integer.
				if (n1 < n2){
					return A_IMPLIES_B;
				}
				else if (n1 >= n2){
					return A_OR_B;
				}
			}

			else if (p1.valExpr instanceof PointcutComponent.IntLT && p2.valExpr instanceof PointcutComponent.IntEQ){
				// x == 3 implies x < 5, while x == 5 cannot meet x < 5.
				if (n1 > n2){
					return B_IMPLIES_A;
				}
				else if (n1 <= n2) {
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLT && p2.valExpr instanceof PointcutComponent.IntGE){
				// x < 5 and x >= 3 overlap and cover every integer. x < 5 and x >= 5 are exact
				// complements. x < 5 and x >= 7 never both hold.
				if (n2 <= n1-1){
					return A_OR_B;
				}
				else if (n2 == n1){
					return A_XOR_B;
				}
				else if (n2 > n1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLT && p2.valExpr instanceof PointcutComponent.IntGT){
				// x < 5 and x > 2 share 3 and 4. x < 5 and x > 4 split the integers exactly. x < 5
				// and x > 5 never both hold.
				if (n2 <= n1-2){
					return A_OR_B;
				}
				else if (n2 == n1-1){
					return A_XOR_B;
				}
				else if (n2 > n1-1){
					return NOT_A_AND_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLT && p2.valExpr instanceof PointcutComponent.IntLE){
				// x < 5 is x <= 4, the same test as x <= 4, and this check comes first, since n2
				// == n1 - 1 also satisfies n2 < n1. For other bounds, the tighter one implies the
				// looser.
				if (n2 == n1-1){
					return EQUAL;
				}
				else if (n2 >= n1){
					return A_IMPLIES_B;
				}
				else if (n2 < n1){
					return B_IMPLIES_A;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLT && p2.valExpr instanceof PointcutComponent.IntLT){
				// x < 3 implies x < 7, and equal bounds give EQUAL.
				if (n1 < n2){
					return A_IMPLIES_B;
				}
				else if (n1 > n2){
					return B_IMPLIES_A;
				}
				else if (n1 == n2){
					return EQUAL;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntLT && p2.valExpr instanceof PointcutComponent.IntNE){
				// x < 5 implies x != 5 and x != 7. x < 5 and x != 3 together cover every integer.
				if (n1 <= n2){
					return A_IMPLIES_B;
				}
				else if (n1 > n2){
					return A_OR_B;
				}
			}


			else if (p1.valExpr instanceof PointcutComponent.IntNE && p2.valExpr instanceof PointcutComponent.IntEQ){
				// x != 5 and x == 5 are exact complements, while x == 7 implies x != 5.
				if (n2 == n1){
					return A_XOR_B;
				}
				else if (n2 != n1){
					return B_IMPLIES_A;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntNE && p2.valExpr instanceof PointcutComponent.IntGE){
				// x != 5 with x >= 3 covers every integer, while x >= 7 implies x != 5.
				if (n2 <= n1){
					return A_OR_B;
				}
				else if (n2 > n1){
					return B_IMPLIES_A;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntNE && p2.valExpr instanceof PointcutComponent.IntGT){
				// x > 5 or x > 7 implies x != 5. x != 5 with x > 3 covers every integer.
				if (n2 >= n1){
					return B_IMPLIES_A;
				}
				else if (n2 < n1){
					return A_OR_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntNE && p2.valExpr instanceof PointcutComponent.IntLE){
				// x <= 3 implies x != 5. x != 5 with x <= 5 or any larger bound covers every
				// integer.
				if (n2 < n1){
					return B_IMPLIES_A;
				}
				else if (n2 >= n1){
					return A_OR_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntNE && p2.valExpr instanceof PointcutComponent.IntLT){
				// x < 5 implies x != 5. x != 5 with x < 7 covers every integer.
				if (n2 <= n1){
					return B_IMPLIES_A;
				}
				else if (n2 > n1){
					return A_OR_B;
				}
			}
			else if (p1.valExpr instanceof PointcutComponent.IntNE && p2.valExpr instanceof PointcutComponent.IntNE){
				// Two != tests on one constant are the same test. With different constants, every
				// integer differs from at least one of them.
				if (n1 == n2){
					return EQUAL;
				}
				else return A_OR_B;
			}
		}
		// Reached for value-test kinds other than the three handled above, and whenever no branch
		// returns. No constraint is imposed.
		return TRUE;
	}

}
