/*
 * Stand-in for the program's graph-layout web service GraphLayoutWs (getGraph): lays the dot text
 * out with Graphviz's `dot` on this machine and answers the result, e.g. the SVG.
 * Request: arg1 = dot text, arg2 = output format ("svg"), arg3 = layout, e.g. "dot" or
 * "dot -Granksep=1.5": the layout engine followed by Graphviz options.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public class GraphLayoutWs {

	public static void register(HttpServer server) {
		Soap.service(server, "GraphLayoutWs", op -> layout(Soap.arg(op, "arg1"), Soap.arg(op, "arg2"), Soap.arg(op, "arg3")));
	}

	static String layout(String dot, String format, String layout) throws Exception {
		String[] words = layout.trim().split("\\s+");
		List<String> command = new ArrayList<String>(Arrays.asList("dot", "-K" + words[0], "-T" + format));
		command.addAll(Arrays.asList(words).subList(1, words.length));
		Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try (java.io.OutputStream in = p.getOutputStream()) {
			in.write(dot.getBytes(StandardCharsets.UTF_8));
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new Exception("dot failed with exit code " + p.exitValue());
		return out;
	}
}
