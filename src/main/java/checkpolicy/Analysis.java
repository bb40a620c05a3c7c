package checkpolicy;

import checkpolicy.prolog.Fact;
import checkpolicy.prolog.LinearConstraintRule;
import checkpolicy.prolog.PrologFile;
import checkpolicy.sat.SatBinaryParent;
import checkpolicy.sat.SatLeaf;
import checkpolicy.sat.SatNode;
import checkpolicy.sat.SatUnaryParent;
import checkpolicy.util.PairTuple;
import checkpolicy.util.TripleTuple;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import spox.policy.Policy;
import spox.policy.PolicyComponent;
import spox.policy.PolicyComponent.Edge;
import spox.policy.PolicyComponent.Forall;
import spox.policy.PolicyComponent.Nodes;
import spox.policy.StateExpression;
import spox.policy.pointcut.PointcutComponent.And;
import spox.policy.pointcut.PointcutComponent.Not;
import spox.policy.pointcut.PointcutComponent.Or;
import spox.policy.pointcut.PointcutComponent.Pointcut;

// Main analysis class with algorithms for detecting policy non-determinism
public class Analysis {
	
	/**
	 * Static state shared by every call. checkForNonDeterminism replaces all three collections
	 * before extractForallVars reads usedForallVars, so names from an earlier policy never force a
	 * renamed variable.
	 */
	private static HashSet<String> usedForallVars=new HashSet<String>();
	private static HashMap<String,String> forallFrom=new HashMap<String,String>();
	private static HashMap<String,String> forallTo=new HashMap<String,String>();	

	
	public static String checkPolicy(Policy policy)
	{
		StringBuilder returnString = new StringBuilder();
		returnString.append(checkForNonDeterminism(policy)+"\n");
		
		
		
		return returnString.toString();
	}
	
	/**
	 * Builds a Prolog program from the edge transitions, runs two kinds of non-determinism
	 * queries, then confirms the reported edge pairs with a SAT check on their pointcut labels.
	 */
	public static String checkForNonDeterminism(Policy policy)
	{	
		// clear static members
		usedForallVars=new HashSet<String>();
		forallFrom=new HashMap<String,String>();
		forallTo=new HashMap<String,String>();
		
		// convert forall variable names to uppercase
		extractForallVars(policy.getData().forall,new HashMap<String,String>());
		
		// get edge facts
		ArrayList<Edge> edgeList=policy.getData().edge;
		
		// extract edges from forall
		for (int i=0; i<policy.getData().forall.size();i++)
		{
			// edgeList is the policy's own list, so the extracted forall edges remain in the
			// policy's edge list after this returns.
			edgeList.addAll(PolicyComponent.extractEdges(policy.getData().forall.get(i)));
		}
				
		// initialize Prolog file
		PrologFile pFile = new PrologFile("temp.pl");
		
		// load constraint module
		pFile.appendCode(":- use_module(library('clp/bounds')).\n");
		// clp/bounds supplies the #= and #\= constraints used by the linear constraint rules; the
		// minisat modules supply the cnf/2 and solve/1 calls built in querySAT.
		pFile.appendCode(":- use_module(['pl-minisat/cnf', 'pl-minisat/minisat']).\n\n");
				
		// create edge facts
		ArrayList<Fact> factList = new ArrayList<Fact>();
		for (int i=0; i<edgeList.size(); i++)
		{
			Edge edge = edgeList.get(i);			
			for (int j=0; j<edge.nodes.size(); j++)
			{
				Nodes nodes=edge.nodes.get(j);		
				// Only transitions with an integer source become plain facts. Sources that hold a
				// forall expression are handled by the linear constraint rules below.
				if (nodes.from.isInteger())
				{
					// Empty names become the atom null so that each fact always has five
					// arguments.
					String name=((edge.name.isEmpty()) ? "null" : edge.name);
					String state=((nodes.state.isEmpty()) ? "null" : nodes.state);
					String objName=((nodes.objName.isEmpty()) ? "null" : nodes.objName);				
					factList.add(new Fact("connects",new String[]{name,state,objName,nodes.from.getString(),nodes.to.getString()}));
				}
			}
		}
		
		// write edge facts to file
		for (int i=0; i<factList.size(); i++)
		{
			pFile.appendCode(factList.get(i).toString());
		}
		
		// define non-determinism condition
		if (!edgeList.isEmpty())
		{
		// Two transitions of one state from the same source to different targets. @=< reports each
		// unordered pair once. disjoint drops pairs whose edges leave some shared state from
		// different sources.
		pFile.appendCode("\nnondet1(EdgeName1,EdgeName2,To1,To2) :-\n"+
				  "   connects(EdgeName1,StateName,_,From,To1),\n"+
				  "   connects(EdgeName2,StateName,_,From,To2),\n"+
				  "   To1 \\== To2, EdgeName1 @=< EdgeName2,\n"+
				  "   \\+disjoint(EdgeName1,EdgeName2).\n\n"+
				  "disjoint(EdgeName1,EdgeName2) :-\n"+
				  "   connects(EdgeName1,S,_,F_1,_),connects(EdgeName2,S,_,F_2,_),F_1\\==F_2.\n\n");
		}		
		
		// outer loop through edge list
		HashMap<TripleTuple,String> lcQueryPair=new HashMap<TripleTuple,String>();
		for (int i=0; i<edgeList.size(); i++)	
		{
			ArrayList<Nodes> nodesIList = edgeList.get(i).nodes;
			
			// outer loop through state transitions
			for (int in=0; in<nodesIList.size(); in++)
			{
				// inner loop through edge list
				for (int j=0; j<edgeList.size(); j++)
				{					
					ArrayList<Nodes> nodesJList = edgeList.get(j).nodes;
					// inner loop through state transitions
					for (int jn=0; jn<nodesJList.size(); jn++)
					{
						// if states are the same and the source is not an integer,
						// create linear constraint rule
						if (nodesIList.get(in).state.equals(nodesJList.get(jn).state) &&
								(!nodesIList.get(in).from.isInteger()))
						{					
							// sorted set of unique called forall variables
							TreeSet<String> calledVars = new TreeSet<String>();
							// The TreeSet sorts the variables, so the rule's argument order does
							// not depend on HashSet iteration.
							Iterator<String> iter = usedForallVars.iterator();							
							while(iter.hasNext()) {
								String var=iter.next();
								calledVars.add(var);
							}
							
							// hashmap of forall var to its bounds
							iter=calledVars.iterator();
							HashMap<String,PairTuple<String,String>> bounds = 
									new HashMap<String,PairTuple<String,String>>();
							while(iter.hasNext()) {
								String var=iter.next();
								bounds.put(var,new PairTuple<String, String>(forallFrom.get(var),forallTo.get(var)));
							}
							String[] calledVarsArray = new String[calledVars.size()];
							calledVars.toArray(calledVarsArray);
							
							// the following loop looks for the same state in both edge a and edge b							
							// constraint array
							ArrayList<TripleTuple> constraints = new ArrayList<TripleTuple>();
							// Every state that the two edges share must have equal source
							// expressions. This models both edges firing from the same concrete
							// state.
							for (int in2=0; in2<nodesIList.size(); in2++)
							{
								for (int jn2=0; jn2<nodesJList.size(); jn2++)
								{									
									if (nodesIList.get(in2).state.equals(nodesJList.get(jn2).state))
									{
										constraints.add(new TripleTuple(nodesIList.get(in2).from.getString(),
												"#=",nodesJList.get(jn2).from.getString()));
									}
								}
							}		
							// "#" marks the bad state. If both targets are "#", the constraint
							// becomes 1 #\= 1, which never holds, so two edges that both go to the
							// bad state are never reported. If only one target is "#", the
							// constraint becomes 0 #\= 1, which always holds.
							String badState="#";
							String to1=nodesIList.get(in).to.getString();
							String to2=nodesJList.get(jn).to.getString();
							if (to1.equals(badState) && to2.equals(badState))
							{
								to1="1";
								to2="1";
							}
							else if (to1.equals(badState) || to2.equals(badState))
							{
								to1="0";
								to2="1";
							}
							constraints.add(new TripleTuple(to1,"#\\=",to2));
							TripleTuple[] constraintsArray = new TripleTuple[constraints.size()];
							constraints.toArray(constraintsArray);
							
							// create non-determinism rule and append to file
							String functor="nondet_"+edgeList.get(i).name+"_"+edgeList.get(j).name+
									"_"+nodesIList.get(in).state+"_"+nodesIList.get(in).objName;								
							LinearConstraintRule lcRule = new LinearConstraintRule(functor,calledVarsArray,bounds,constraintsArray);
							pFile.appendCode(lcRule.toString());
							// The reversed key is checked so that (a,b,s) and (b,a,s) lead to only
							// one query.
							if (!lcQueryPair.containsKey(new TripleTuple(edgeList.get(j).name,edgeList.get(i).name,
									nodesIList.get(in).state)))
							{
								lcQueryPair.put(new TripleTuple(edgeList.get(i).name,edgeList.get(j).name,
								nodesIList.get(in).state),lcRule.getCallString());									
							}
						}						
					}
				}
			}
		}

		
		// write code to temporary file
		try {
			// A write failure ends the check, so the engine never loads a missing or stale file.
			pFile.writeCodeToFile();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		
		PrologFile.initPrologEngine();
		pFile.loadPrologFile();
		
		// load regex intersect module
		pFile.loadPrologFile("intersect_regex.pl");
		
		// report non-determinism, collect non-determinism pairs
		HashSet<PairTuple<String, String>> ndPair
				= new HashSet<PairTuple<String, String>>();
		StringBuilder result= new StringBuilder();
		// nondet1 calls connects/5, which exists only when at least one fact was written.
		if (!edgeList.isEmpty() && !factList.isEmpty())
		{
			String basicResult = pFile.queryToString("nondet1(Edge_Name_1,Edge_Name_2,To_1,To_2).", true);
			if (basicResult != null)
			{
				result.append("Possible non-determinism under the following edges:\n\n");
				result.append(basicResult);
				result.append("---------------------------\n\n");				
			}
			// The same query is run again to get variable bindings. The text form above is only
			// for display.
			Hashtable[] basicTable = pFile.runQuery("nondet1(Edge_Name_1,Edge_Name_2,To_1,To_2).", true);
			if (basicTable == null)
				basicTable = new Hashtable[0];
			for (int i=0; i<basicTable.length;i++)
			{
				ndPair.add(new PairTuple<String,String>(basicTable[i].get("Edge_Name_1").toString(),
						basicTable[i].get("Edge_Name_2").toString()));
			}
		}
		Iterator<TripleTuple> iter = lcQueryPair.keySet().iterator();
		
		while (iter.hasNext()) {
			TripleTuple tuple = iter.next();
			String lcResult = pFile.queryToString(lcQueryPair.get(tuple), true);
			
			if (lcResult != null)
			{
				result.append("Possible non-determinism between edges " +
						tuple.first + " and "+tuple.second +" on state "+tuple.third+
						", given the following forall conditions:\n\n");
				result.append(lcResult);
				result.append("---------------------------\n\n");
				ndPair.add(new PairTuple<String,String>(tuple.first,tuple.second));			
			}
		}
		
		// perform SAT analysis of the suspected pairs, if any
		if (!ndPair.isEmpty())
			result.append(querySAT(edgeList,ndPair,pFile));
		
	    if (result.length()>0) 
	    {
	    	return result.toString();
	    }
	    else
	    {
	    	return "No non-determinism scenarios detected.\n";
	    }
	}
	
	private static Edge lookupEdgeByName(ArrayList<Edge> edgeList, String edgeName)
	{
		for (int i=0;i<edgeList.size(); i++)
		{
			// The facts write an edge that has no name as the atom null.
			if (edgeList.get(i).name.equals(edgeName) ||
					(edgeList.get(i).name.isEmpty() && edgeName.equals("null")))
			{
				return edgeList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * For each suspected pair, the conjunction of both pointcut formulas plus the pair and set
	 * constraints is sent to minisat. If the formula is satisfiable, one event can match both
	 * labels.
	 */
	private static String querySAT(ArrayList<Edge> edgeList, HashSet<PairTuple<String,String>> ndPair,
			PrologFile pFile) {		
		
		StringBuilder returnString = new StringBuilder();
		
		// map pointcuts to a unique variable name
		HashMap<Pointcut,String> varMap = buildPointcutToVariableMap(edgeList,	
				new HashMap<Pointcut,String>());
		
		// debug variable map
		returnString.append("\nVariable mapping:\n\n"+varMap.toString()+"\n\n");
		
		// create set constraint map
		HashMap<Edge,HashSet<Pointcut>> edgePointcuts=new HashMap<Edge,HashSet<Pointcut>>();
		// edgePointcuts is still empty here. It is filled per pair below.
		HashMap<HashSet<Pointcut>,SatNode> setConstraintMap=Constraint.buildSetConstraintMap(varMap,
				edgePointcuts,pFile);
		
		// loop through non-determinism pairs
		Iterator<PairTuple<String, String>> iter = ndPair.iterator();
					
		while(iter.hasNext())			
		{		  
			StringBuilder edgeSAT=new StringBuilder("cnf(");
			
		  	// get pair element
			PairTuple<String,String> pair=iter.next();		
							
			// lookup edges from edge name
			Edge e1=lookupEdgeByName(edgeList,pair.first);
			Edge e2=lookupEdgeByName(edgeList,pair.second);				
			
			// get pointcuts
			Pointcut p1=e1.label.pointcut;
			Pointcut p2=e2.label.pointcut;			

			HashSet<Pointcut> p1VarSet = new HashSet<Pointcut>();
			HashSet<Pointcut> p2VarSet = new HashSet<Pointcut>();			
			
		 	SatNode SAT1=buildSATTree(p1,varMap,p1VarSet);
			SatNode SAT2=buildSATTree(p2,varMap,p2VarSet);
			
			returnString.append(pair.first+": "+SAT1.toString()+"\n");
			returnString.append(pair.second+": "+SAT2.toString()+"\n");
			
			edgePointcuts.put(e1,p1VarSet);
			edgePointcuts.put(e2,p2VarSet);			
			
			HashMap<Pointcut,String> pairVarMap=new HashMap<Pointcut,String>();
			
			Iterator<Pointcut> pIter = p1VarSet.iterator();
			while (pIter.hasNext())
			{
				Pointcut p = pIter.next();
				if (!pairVarMap.containsKey(p))
				{
					pairVarMap.put(p, varMap.get(p));
				}
			}
			
			pIter = p2VarSet.iterator();
			while (pIter.hasNext())
			{
				Pointcut p = pIter.next();
				if (!pairVarMap.containsKey(p))
				{
					pairVarMap.put(p, varMap.get(p));
				}
			}
			
			HashMap<PairTuple<Pointcut,Pointcut>,SatNode> pairConstraintMap=
					Constraint.buildPairConstraintMap(pairVarMap,pFile);			
			
			edgeSAT.append(SAT1.toString()+"*"+SAT2.toString());
			
			// check edge pair constraints
			Iterator<SatNode> constraintIter = pairConstraintMap.values().iterator();
			while(constraintIter.hasNext()) {
				SatNode constraint=constraintIter.next();
				// A constraint named "1" is trivially true and would only lengthen the formula.
				if (!constraint.name.equals("1"))
					edgeSAT.append("*"+constraint);			
			}
			
			// check edge set constraints
			Iterator<HashSet<Pointcut>> setConstraintIter = setConstraintMap.keySet().iterator();
			while(setConstraintIter.hasNext()) {
				SatNode constraint=setConstraintMap.get(setConstraintIter.next());				
				edgeSAT.append("*"+constraint);
			}			  
			edgeSAT.append(",Cnf),solve(Cnf).");
			String result = pFile.queryToString(edgeSAT.toString(),true);			
			// A null result means solve/1 failed, so the formula is unsatisfiable.
			if (result == null)
			{				
				returnString.append(edgeSAT.toString()+"\n"+
						"Edges "+ pair.first+" and "+pair.second+
						" are not non-deterministic.\n\n");
						
			}
			else
			{
				returnString.append("Edges "+ pair.first+" and "+pair.second+
						" are non-deterministic.\n\n");
				returnString.append(edgeSAT.toString()+"\n"+result+"\n");
			}			
		}
		return returnString.toString();
	}
	
	
	// build binary tree according with boolean SAT format
	private static SatNode buildSATTree(Pointcut p,
			HashMap<Pointcut,String> varMap,
			HashSet<Pointcut> varSet)
	{	
		// Conjunctions nest to the right: [a,b,c] becomes a*(b*c). An empty And gives "1" (true).
		if (p instanceof And)
		{			
			And and=(And) p;
			ArrayList<Pointcut> pList=and.p;

			SatNode returnNode;			
			if (pList.size()==1)
			{
				 returnNode=buildSATTree(pList.get(0),varMap,varSet);				
			}
			else if (pList.size()>1)
			{
				// handle inner terms - right associated, boolean AND
				And a=new And();
				ArrayList<Pointcut> aList= new ArrayList<Pointcut>();
				aList.addAll(pList.subList(1, pList.size()));
				a.p=aList;				
				returnNode=new SatBinaryParent("*",
						buildSATTree(pList.get(0),varMap,varSet),
						buildSATTree(a,varMap,varSet));				
			}
			else
			{
				returnNode=new SatLeaf("1");
			}			
			return returnNode;
		}
		else if (p instanceof Or)
		{
			Or or=(Or) p;			
			ArrayList<Pointcut> pList=or.p;
			// An empty Or also gives "1", the same as an empty And.
			SatNode returnNode=new SatLeaf("1");			
			if (pList.size()==1)
			{
				 returnNode=buildSATTree(pList.get(0),varMap,varSet);
				 
			}
			else if (pList.size()>1)
			{
				// handle inner terms - right associated, boolean OR
				Or o=new Or();
				ArrayList<Pointcut> oList= new ArrayList<Pointcut>();
				oList.addAll(pList.subList(1, pList.size()));				
				o.p=oList;				
				returnNode=new SatBinaryParent("+",buildSATTree(pList.get(0),varMap,varSet),
						buildSATTree(o,varMap,varSet));				
			}
			return returnNode;
		}
		else if (p instanceof Not)
		{
			Not not=(Not) p;
			SatNode returnNode=new SatUnaryParent("-",buildSATTree(not.p,varMap,varSet));
			return returnNode;
		}
		else if (p==null)
		{
			// A null pointcut matches everything and counts as true.
			return new SatLeaf("1");
		}
		else
		{	
			// Every leaf is recorded so the caller knows which variables the formula uses. varMap
			// must already hold p, or the leaf name is null.
			varSet.add(p);
			return new SatLeaf(varMap.get(p));
		}
	}
	
	// map pointcuts to variables for SAT analysis from an edge list
	private static HashMap<Pointcut, String> buildPointcutToVariableMap(ArrayList<Edge> edgeList,
			HashMap<Pointcut, String> varMap) 
	{		
		
		// loop through edges and map to field in pointcut list
		for (int i=0; i<edgeList.size(); i++)
		{
			Edge edge=edgeList.get(i);  // get edge
			Pointcut p=edge.label.pointcut;  // get pointcut
			ArrayList<Pointcut> singlePList = new ArrayList<Pointcut>();
			singlePList.add(p);
			buildPointcutToVariableMap(varMap,singlePList);			
		}			
		return varMap;
	}
	
	/**
	 * Walks And, Or and Not down to their leaf pointcuts. Each distinct leaf gets one variable, so
	 * equal pointcuts share a name across all edges.
	 */
	private static HashMap<Pointcut, String> buildPointcutToVariableMap(HashMap<Pointcut,String> varMap,
			ArrayList<Pointcut> pList)
	{
		// loop through pointcut list and check type
		for (int i=0; i<pList.size(); i++)
		{
			Pointcut p = pList.get(i);
			if (p instanceof And)
			{
				buildPointcutToVariableMap(varMap,((And) p).p);				
			}
			else if (p instanceof Or )
			{
				buildPointcutToVariableMap(varMap,((Or) p).p);
			}
			else if (p instanceof Not)
			{
				ArrayList<Pointcut> singlePList = new ArrayList<Pointcut>();
				singlePList.add(((Not) p).p);
				buildPointcutToVariableMap(varMap,singlePList);
			}			
			else 
			{
			if (!varMap.containsKey(p))
			{
				// create unique variable name
				String varName = generateUniqueSATVar(varMap);
				
				varMap.put(p, varName);				
			}
			}
		}
		return varMap;
	}
	
	// list of alphabet characters for single letter
	public static enum Alphabet{
		A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z
	} 
	
	// iteratively generate unique boolean variable name
	public static String generateUniqueSATVar(HashMap<Pointcut, String> varMap)
	{
		int alpha = 0;
		int append = 0;
		boolean useAppend=false;
		while (true)
		{			
			// After Z the number grows on every attempt, not once per pass. If A to Z are taken,
			// the next names tried are A1, then B2, C3, and so on up to Z26, then A27.
			String s = Alphabet.values()[alpha].toString()+(useAppend ? ++append : "");
			if (!varMap.values().contains(s))
			{
				return s;
			}
			// increment alpha index, wrap around and start appending numbers
			if (++alpha >= Alphabet.values().length)
			{
				alpha = 0;
				useAppend = true;
			}
		}	
	}
	
	/**
	 * Removes leaves whose names are not in varSet and changes the remaining nodes in place. A
	 * binary node with one pruned side collapses to the other side. A pruned child removes its
	 * unary parent. If everything is pruned, the result is null.
	 */
	public static SatNode eliminateExtraVars(SatNode tree, HashSet<String> varSet)
	{
		if (tree instanceof SatBinaryParent)
		{
			SatBinaryParent bTree = (SatBinaryParent) tree;
			SatNode left = eliminateExtraVars(bTree.left,varSet);
			SatNode right = eliminateExtraVars(bTree.right,varSet);
			if (left==null)
			{
				return right;
			}
			else if (right==null)
			{
				return left;
			}
			else 
			{
				bTree.left=left;
				bTree.right=right;
				return bTree;
			}			
		}
		
		else if (tree instanceof SatUnaryParent)
		{
			SatUnaryParent uTree = (SatUnaryParent) tree;
			SatNode child = eliminateExtraVars(uTree.child,varSet);			
			if (child==null)
			{
				return null;
			}
			uTree.child=child;
			return uTree;
		}
		else if (varSet.contains(tree.name))
		{
			return tree;
		}
		else
		{
			return null;
		}		
	}
	
	// extract forall variables into hash set, return old to new name mapping
	private static HashMap<String,String> extractForallVars(ArrayList<Forall> forallList, 
			HashMap<String,String> oldToNewNameMap)
	{
		// loop through list of foralls
		for (int i =0; i<forallList.size(); i++)
		{
			// get current forall
			Forall forall = forallList.get(i);
			
		 	// save old name and set to uppercase
			String originalName = forall.var;
			forall.var=forall.var.toUpperCase();
			
			// resolve forall name collisions by incrementing number
			String tempName = forall.var;			
			// Suffixes start at 2 and go X2, X3, ..., until a name is unused.
			int count = 2;
			while (usedForallVars.contains(tempName))
			{
				tempName = forall.var+count;
				count++;
			}
			forall.var=tempName;
			
			// put variable name and bounds in collections
			usedForallVars.add(forall.var);
			forallFrom.put(forall.var, Integer.toString(forall.from));
			forallTo.put(forall.var, Integer.toString(forall.to));
			
			// add old and new names to hash				
			oldToNewNameMap.put(originalName, forall.var);
			
			// check if edge uses uppercase variable in its definition and replace
			for (int j=0; j<forall.edge.size(); j++)
			{
				Edge edge=forall.edge.get(j);
				for (int k=0; k<edge.nodes.size(); k++)
				{
					Nodes nodes = edge.nodes.get(k);
					
					// loop through old names and replace each whole name with its uppercase name
					Iterator<String> iter = oldToNewNameMap.keySet().iterator();
					while (iter.hasNext()) {
						String oldName=iter.next();
						
						// check from and to of transition
						if (nodes.from.getString().contains(oldName))
						{
							// StateExpression is rebuilt from the rewritten string rather than
							// edited.
							nodes.from=new StateExpression(
									nodes.from.getString().replaceAll("\\b"+oldName+"\\b", oldToNewNameMap.get(oldName)));
						}
						if (nodes.to.getString().contains(oldName))
						{
							nodes.to=new StateExpression(
									nodes.to.getString().replaceAll("\\b"+oldName+"\\b", oldToNewNameMap.get(oldName)));
						}
					}									
				}
			}
			
			// check if nested forall bounds use an old variable name (no replacement is done)
			for (int j=0; j<forall.forall.size(); j++)
			{
				Forall fa=forall.forall.get(j);
								
				Iterator<String> iter = oldToNewNameMap.keySet().iterator();
				while (iter.hasNext()) {
					String oldName=iter.next();
					
					// check from and to of nested forall
					if (Integer.toString(fa.from).contains(oldName))
					{
					}
					if (Integer.toString(fa.to).contains(oldName))
					{
					}
				}
			}			
			// extract forall variables recursively
			extractForallVars(forall.forall,oldToNewNameMap);			
		}		
		return oldToNewNameMap;
	}

}
