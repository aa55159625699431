/*
 * Runs the OTCG generator in a separate JVM on a model file and a data file in a temporary
 * directory. The Java sources it writes are then compiled, loaded through a class loader and
 * queried by reflection. The second test feeds it an unknown field type and a missing argument,
 * then checks the exit code, the printed message and that no Fish.java is produced.
 */
package dalvitia.tools;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;
import org.junit.Test;

public class OTCGTest {
	/** Runs OTCG as its users do, in dir; returns the exit code and the output. */
	private static Object[] otcg(Path dir, String... args) throws Exception {
		// The first four slots hold the java binary of the running JRE, -cp, this test's class
		// path and the main class; the user arguments are copied in from index 4.
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "dalvitia.tools.OTCG";
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Standard error is merged into standard output so one read captures every message, and
		// the output is read to its end before waitFor so the child is not left blocked on a full
		// pipe.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Object[] { p.waitFor(), out };
	}

	@Test
	public void generatesClassesThatCompileAndAnswer() throws Exception {
		Path dir = Files.createTempDirectory("otcg");
		// The model names the class Fish and gives each field a quoted description and a type;
		// each data line gives a name and then the field values in braces, with a value holding a
		// space put in quotes.
		Files.writeString(dir.resolve("fish.model"), "// fish\nFish\n{\ncolour '\"colour\"' STRING\n"
				+ "length '\"length in cm\"' INT\nmass '\"mass in kg\"' DOUBLE\n}\n");
		Files.writeString(dir.resolve("fish.data"), "Nemo { orange 12 0.25 }\nDory { \"royal blue\" 30 1.5 }\n"
				+ "Bubbles { yellow 12 0.4 }\n");
		assertEquals(0, otcg(dir, "fish.model", "fish.data")[0]);
		// The generated files are Fish.java and AllFishs.java, the second being All, then the
		// class name, then an s.
		File all = dir.resolve("AllFishs.java").toFile(), fish = dir.resolve("Fish.java").toFile();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", all.getPath(), fish.getPath()));
		try (URLClassLoader cl = new URLClassLoader(new URL[] { dir.toUri().toURL() })) {
			Class<?> c = cl.loadClass("AllFishs");
			// The lookup ignores case, since dory finds the entry Dory, and a field value comes
			// back as a string.
			assertEquals("1.5", c.getMethod("get", String.class, String.class).invoke(null, "dory", "mass"));
			Object nemo = c.getMethod("getFish", String.class).invoke(null, "Nemo");
			assertEquals("Nemo\tcolour = orange\tlength = 12\tmass = 0.25", nemo.getClass().getMethod("toLongString").invoke(nemo));
			// Nemo and Bubbles both have length 12, so the search returns two entries in data-file
			// order, with Bubbles second.
			Object found = c.getMethod("search", String.class, String.class).invoke(null, "length", "12");
			assertEquals(2, Array.getLength(found));
			assertEquals("Bubbles", Array.get(found, 1).toString());
			found = c.getMethod("search", String.class, String.class).invoke(null, "colour", "royal blue");
			assertEquals("Dory", Array.get(found, 0).toString());
		}
	}

	@Test
	public void refusesUnknownTypeAndWrongArgumentCount() throws Exception {
		Path dir = Files.createTempDirectory("otcg");
		Files.writeString(dir.resolve("bad.model"), "Fish { colour '\"colour\"' TEXT }\n");
		Files.writeString(dir.resolve("fish.data"), "Nemo { orange }\n");
		Object[] r = otcg(dir, "bad.model", "fish.data");
		assertNotEquals(0, r[0]);
		assertTrue((String) r[1], ((String) r[1]).contains("unknwon data type"));
		assertFalse(dir.resolve("Fish.java").toFile().exists());
		r = otcg(dir, "bad.model");
		// Given a single file argument, the tool prints its usage line and exits with 255.
		assertEquals(255, r[0]);
		assertTrue((String) r[1], ((String) r[1]).contains("Usage : java dalvitia.tools.OTCG file1 file2"));
	}
}
