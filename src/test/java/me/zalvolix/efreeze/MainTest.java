/*
 * Runs the compiled plug-in inside the Server from stubs, gives it a fresh temporary plugins
 * folder, and feeds each test's console lines through run. It then checks the captured standard
 * output by substring. Each test builds its own Server, so players, frozen state and the written
 * config.yml never carry over from one test to the next.
 */
package me.zalvolix.efreeze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Starts the built plug-in in the stand-in server, as a user does, types console lines and reads what it prints. */
class MainTest {
	static final String DONE = "\u00a79[EFreezeRL] Done.";
	static final String ERROR = "[EFreezeRL] That could not be done.";
	static final String WARNING = "You are frozen and cannot move.";

	/**
	 * JUnit gives each test an empty folder, so the plug-in's data folder EFreezeReloaded starts
	 * without a config.yml.
	 */
	@TempDir
	File plugins;

	String run(String... lines) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output goes through UTF-8 on the way in and on the way out, so the § in colour codes
		// survives the round trip.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			Server server = new Server(plugins);
			// This reads plugin.yml and the classes from the build output, so the plug-in must be
			// compiled before these tests run.
			server.load(new File("target/classes"));
			// A script without "stop" still ends, because end of input also stops the loop and
			// disables the plug-ins.
			server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		} finally {
			System.setOut(stdout);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	static void assertPrinted(String printed, String... expected) {
		for (String line : expected) {
			// The appended "\n" makes the expected text end a printed line. An expected string
			// with an inner "\n" checks lines that are printed one after another.
			assertTrue(printed.contains(line + "\n"), "missing \"" + line + "\" in:\n" + printed);
		}
	}

	@Test
	void enableWritesTheConfigAndBothEndsAreLogged() throws Exception {
		String printed = run("stop");
		assertPrinted(printed, "[INFO] [EFreezeRL] EFreeze Reloaded is enabled!", "[INFO] [EFreezeRL] EFreeze Reloaded is disabled!");
		Yaml yaml = new Yaml();
		try (FileReader jar = new FileReader("target/classes/config.yml");
				FileReader written = new FileReader(new File(plugins, "EFreezeReloaded/config.yml"))) {
			// Comparing the parsed YAML makes the check ignore the dumper's layout, and the cast
			// selects assertEquals(Object, Object).
			assertEquals((Object) yaml.load(jar), yaml.load(written));
		}
	}

	@Test
	void freezeHoldsAndWarnsThePlayer() throws Exception {
		// Alice freezes Bob, so Bob stays at 0,0,0 and is warned. A bare /freeze freezes Alice
		// herself. The console gets the players-only reply. Nobody (offline) and Eve (ef.exempt)
		// give logged attempts, so Eve still moves to 1,0,0. Mallory lacks ef.freeze.
		String printed = run("join Alice ef.freeze", "join Bob", "join Eve ef.exempt", "join Mallory",
				"Alice /freeze Bob", "move Bob", "Alice /freeze", "move Alice", "/freeze",
				"Alice /freeze Nobody", "Alice /freeze Eve", "move Eve", "Mallory /freeze Eve");
		assertPrinted(printed, "[to Alice] " + DONE, "[to Bob] " + WARNING + "\nBob is at 0,0,0",
				"[to Alice] " + WARNING + "\nAlice is at 0,0,0",
				"[to CONSOLE] \u00a79[EFreezeRL] Only players can use this command.",
				"[INFO] [EFreezeRL] Player Alice attempted to freeze Nobody",
				"[INFO] [EFreezeRL] Player Alice attempted to freeze Eve", "Eve is at 1,0,0",
				"[to Mallory] \u00a79[EFreezeRL] You do not have permission to do that.");
	}

	@Test
	void silentFreezeHoldsWithoutWarning() throws Exception {
		String printed = run("join Alice ef.freeze ef.sfreeze", "join Bob", "Alice /sfreeze Bob", "move Bob",
				"Alice /sfreeze", "move Alice", "Alice /sfreeze");
		assertPrinted(printed, "Bob is at 0,0,0", "Alice is at 0,0,0", "[to Alice] " + ERROR);
		// A silent freeze must never send the warning text to anyone.
		assertFalse(printed.contains(WARNING), printed);
	}

	@Test
	void unfreezeFreesEitherList() throws Exception {
		String printed = run("join Alice ef.freeze ef.sfreeze ef.unfreeze", "join Bob", "Alice /freeze", "Alice /freeze",
				"Alice /unfreeze", "move Alice", "Alice /freeze Bob", "Alice /freeze Bob", "Alice /unfreeze Bob", "move Bob",
				"Alice /sfreeze Bob", "Alice /sfreeze Bob", "Alice /unfreeze Bob", "move Bob", "Alice /unfreeze Bob");
		// After each unfreeze the player moves again (Alice to 1,0,0, Bob to 1 and then 2).
		// Unfreezing Bob while he is already free gives the coloured ERROR and a logged attempt.
		assertPrinted(printed, "Alice is at 1,0,0", "Bob is at 1,0,0", "Bob is at 2,0,0", "[to Alice] \u00a79" + ERROR,
				"[INFO] [EFreezeRL] Player Alice attempted to unfreeze Bob");
	}

	@Test
	void freezeAllHoldsAllButTheExempt() throws Exception {
		String printed = run("join Alice ef.massfreeze", "join Bob", "join Eve ef.exempt", "Alice /FreezeAll yes",
				"move Bob", "move Eve", "Alice /FreezeAll yes", "Alice /FreezeAll", "Alice /FreezeAll no", "move Bob");
		// Repeating "yes" gives the plain ERROR. No argument gives the coloured ERROR, then the
		// log line, then the plugin.yml usage with <command> replaced by the label. "no" frees Bob
		// again.
		assertPrinted(printed, "[to Bob] " + WARNING + "\nBob is at 0,0,0", "Eve is at 1,0,0", "[to Alice] " + ERROR,
				"[to Alice] \u00a79" + ERROR + "\n[INFO] [EFreezeRL] Player Alice attempted to use '/FreezeAll'\n"
						+ "[to Alice] /FreezeAll <yes|no>",
				"Bob is at 1,0,0");
	}

	@Test
	void doLoggingTurnsTheConsoleLogOnAndOff() throws Exception {
		String printed = run("join Alice ef.freeze ef.togglelogging", "join Bob", "join Carl", "Alice /doLogging no",
				"Alice /freeze Bob", "Alice /doLogging yes", "Alice /freeze Carl", "Alice /doLogging");
		// DONE and the logging notice are printed on the same line, and only Carl's freeze, made
		// after logging is back on, reaches the log.
		assertPrinted(printed, "[to Alice] " + DONE + "[EFreezeRL] Logging is now off",
				"[INFO] [EFreezeRL] Player Alice succesfully froze Carl", "[to Alice] /doLogging <yes|no>");
		assertFalse(printed.contains("froze Bob"), printed);
	}

	@Test
	void messagesComeFromTheDataFolder() throws Exception {
		File config = new File(plugins, "EFreezeReloaded/config.yml");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), "Header: '[Ice]'\nSuccessful operation: Frozen solid.\n");
		String printed = run("join Alice ef.freeze", "Alice /freeze");
		assertPrinted(printed, "[to Alice] \u00a79[Ice] Frozen solid.", "[INFO] [Ice] EFreeze Reloaded is disabled!");
		String saved = Files.readString(config.toPath());
		// After saving, the file keeps the user's value and also gains the default "Do logging"
		// key from the jar's config.yml.
		assertTrue(saved.contains("Frozen solid.") && saved.contains("Do logging"), saved);
	}
}
