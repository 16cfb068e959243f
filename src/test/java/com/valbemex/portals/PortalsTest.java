package com.valbemex.portals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valbemex.standin.StandInServer;

/**
 * Drives the plug-in as the stand-in server loads it (plugin.yml, Main, onEnable) from target/classes,
 * with console lines, and reads what it prints and keeps in target/plugins/Portals.
 */
public class PortalsTest {

	private static final File DATA = new File("plugins/Portals");
	/** alex, an operator, makes the portal gate: world 0..3 64..66 5, with alex's location, world 0 64 0, as its destination. */
	private static final String[] GATE = { "join alex", "op alex", "as alex portal create gate", "click alex 0 64 5", "click alex 3 66 5" };
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@Before
	public void start() throws Exception {
		if(DATA.exists())
			for(File f : DATA.listFiles())
				f.delete();
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restore(){
		System.setOut(stdout);
	}

	private void enable() throws Exception {
		server = new StandInServer(new File("classes"));
	}

	/** Runs the console lines and gives what they printed. */
	private String run(String... lines){
		out.reset();
		for(String line : lines)
			server.console(line);
		return out.toString();
	}

	private static void assertShows(String out, String... parts){
		for(String part : parts)
			assertTrue(out, out.contains(part));
	}

	private String dat(String name) throws Exception {
		return new String(Files.readAllBytes(new File(DATA, name + ".dat").toPath()), "UTF-8");
	}

	@Test
	public void enableLoadsSavedPortalsAndDisableSavesThem() throws Exception {
		DATA.mkdirs();
		Files.write(new File(DATA, "gate.dat").toPath(), "Loc: 1, 65, 5, 0, 0: world\nDest: 0, 64, 0, 0, 0: world".getBytes("UTF-8"));
		enable();
		assertEquals("STATIONARY_WATER\n[console] \u00a76Portals:\n[console] \u00a7agate\n", run("block world 1 65 5", "portal list"));
		run("portal edit gate destination world_nether 7 70 8");
		server.stop();
		assertEquals("Loc: 1, 65, 5, 0, 0: world\nDest: 7, 70, 8, 0, 0: world_nether", dat("gate"));
	}

	@Test
	public void lettersInACoordinateGiveTheCreateUsage() throws Exception {
		enable();
		assertShows(run("join alex", "op alex", "as alex portal create gate world 1 abc 3"), "/portal create <name> <world> <destx>");
		assertShows(run("as alex portal create gate world 1 -12 3"), "Left Click the two corners");
	}

	@Test
	public void aRenamedPortalAnswersToItsNewNameAloneAfterARestart() throws Exception {
		enable();
		run(GATE);
		run("as alex portal edit gate rename door");
		server.stop();
		enable();
		assertEquals("[console] \u00a76Portals:\n[console] \u00a7adoor\n", run("portal list"));
	}
}
