/*
 * Command-line driver that evaluates a fixed list of annotation files against one validated
 * reference annotation file. For each file it resets a single MainProg project, loads the file on
 * a loader thread, and then runs ValidationRamas on its own thread. It polls once a second in both
 * cases, so the files are processed strictly one after another.
 */
package es.dornenix.prog;

public class BatchB2G {

	public BatchB2G(String arg) {
		MainProg aMainProg = new MainProg(false,null,null);
		String[] afiles = new String[] {
				"10000_random_golite_md5s_13052010.txt_10_55_10_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_10_55_5_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_10_70_0_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_10_70_10_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_10_70_5_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_10_90_0_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_10_90_10_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_10_90_5_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_55_0_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_55_10_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_55_5_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_70_0_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_70_10_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_70_5_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_90_0_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_90_10_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_50_90_5_33_5.annot",
				"10000_random_golite_md5s_13052010.txt_5_55_0_33_5.annot" };

		for (int i = 0; i < afiles.length; i++) {
			aMainProg.resetProject();
			FileLoadAndSave flas = new FileLoadAndSave("annot", aMainProg,
					"/home/jdoe/Desktop/home/dornenix/b2gfar/simap2go_evaluation/evalresults_withoutSelfHits/"
							+ afiles[i]);
			flas.start();
			while (!flas.isFinished()) {
				// While waiting, it prints "loading..." once per second.
				System.out.print("loading...");
				sleepabit(1);
			}
			System.out.println("\nProcess file: " + afiles[i]);
			String mainFile = "/home/jdoe/Desktop/home/dornenix/b2gfar/simap2go_evaluation/10000_random_golite_13052010_validated.annot";
			ValidationRamas vali = new ValidationRamas(aMainProg,
					mainFile);
			vali.start();
			int seconds = 0;
			int minutes = 1;
			// One dot is printed for every 60 seconds of validation, as progress output.
			while (vali.isAlive()) {
				sleepabit(1);
				seconds++;
				if (seconds % 60 == 0) {
					System.out.print(".");
					minutes++;
				}
			}
		}
	}

	public static void main(String[] args) {
		// Reading args[0] throws ArrayIndexOutOfBoundsException when the program is started with
		// no arguments.
		new BatchB2G(args[0]);
	}

	/**
	 * An interrupt is reported to Console and swallowed, so the caller simply polls again.
	 */
	private void sleepabit(int sek) {
		try {
			Thread.sleep(sek * 1000);
		} catch (InterruptedException e) {
			Console
					.println("BatchJob: " + e.getMessage());

		}
	}

}
