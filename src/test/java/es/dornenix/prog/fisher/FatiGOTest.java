package es.dornenix.prog.fisher;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Test;

import es.dornenix.prog.graph.EnrichedGo;

/**
 * Four test and four reference sequences; A is in 3 test, 1 reference sequence, B in all test
 * sequences only, C in 1 test and 3 reference sequences. The counts of the annotated sequences
 * follow Hypergeometric(8, 4, 4): P(0..4) = 1, 16, 36, 16, 1 (/70).
 */
public class FatiGOTest {

	static final String A = "GO:0005179", B = "GO:0005576", C = "GO:0006006";

	static LinkedList run(int mode) {
		HashMap annotations = new HashMap();
		annotations.put("t1", new ArrayList(Arrays.asList(A, B, C)));
		annotations.put("t2", new ArrayList(Arrays.asList(A, B)));
		annotations.put("t3", new ArrayList(Arrays.asList(A, B)));
		annotations.put("t4", new ArrayList(Arrays.asList(B)));
		annotations.put("r1", new ArrayList(Arrays.asList(A, C)));
		annotations.put("r2", new ArrayList(Arrays.asList(C)));
		annotations.put("r3", new ArrayList(Arrays.asList(C)));
		annotations.put("r4", new ArrayList());
		return new FatiGO().test(new ArrayList(Arrays.asList("t1", "t2", "t3", "t4")),
				new ArrayList(Arrays.asList("r1", "r2", "r3", "r4")), annotations, mode, false, 1.0, "FDR");
	}

	static void check(EnrichedGo go, String acc, double p, double fdr) {
		assertEquals(acc, go.getGoacc());
		assertEquals(p, go.getPvalue(), 1e-9);
		assertEquals(fdr, go.getFdr(), 1e-9);
	}

	@Test
	public void oneTailedGreater() {
		LinkedList r = run(2);
		// BH: B 3*1/70; A 3*17/140; C 69/70
		check((EnrichedGo) r.get(0), B, 1 / 70.0, 3 / 70.0);
		check((EnrichedGo) r.get(1), A, 17 / 70.0, 51 / 140.0);
		check((EnrichedGo) r.get(2), C, 69 / 70.0, 69 / 70.0);
		assertEquals("under", ((EnrichedGo) r.get(2)).getType());
	}

	@Test
	public void oddsRatioBelowOneIsUnderRepresented() {
		// A in 2 of 4 test and 3 of 5 reference sequences: odds ratio (2*2)/(2*3) = 2/3
		HashMap annotations = new HashMap();
		for (String s : new String[] { "t1", "t2", "r1", "r2", "r3" }) annotations.put(s, new ArrayList(Arrays.asList(A)));
		for (String s : new String[] { "t3", "t4", "r4", "r5" }) annotations.put(s, new ArrayList());
		LinkedList r = new FatiGO().test(new ArrayList(Arrays.asList("t1", "t2", "t3", "t4")),
				new ArrayList(Arrays.asList("r1", "r2", "r3", "r4", "r5")), annotations, 2, false, 1.0, "FDR");
		assertEquals("under", ((EnrichedGo) r.get(0)).getType());
	}

	@Test
	public void twoTailedWithTiedPValues() {
		LinkedList r = run(3);
		// A and C tie at 34/70: the higher rank's 34/70 bounds both
		check((EnrichedGo) r.get(0), B, 2 / 70.0, 6 / 70.0);
		assertEquals(34 / 70.0, ((EnrichedGo) r.get(1)).getFdr(), 1e-9);
		assertEquals(34 / 70.0, ((EnrichedGo) r.get(2)).getFdr(), 1e-9);
		assertEquals(34 / 70.0, ((EnrichedGo) r.get(2)).getPvalue(), 1e-9);
	}
}
