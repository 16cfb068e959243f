/*
 * Checks the portal plug-in end to end by driving a StandInServer with console lines and comparing
 * the text they print and the .dat files left behind. Each test starts with an emptied data folder
 * and a swapped System.out. enable builds a server whose plug-in loads any saved portals, and stop
 * calls onDisable. Enabling again after stop acts as a restart.
 */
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

	/**
	 * Relative to the working directory, like the plugins/<name> folder the server gives the
	 * plug-in, so both name one folder when plugin.yml's name is Portals.
	 */
	private static final File DATA = new File("plugins/Portals");
	/** alex, an operator, makes the portal gate: world 0..3 64..66 5, with alex's location, world 0 64 0, as its destination. */
	private static final String[] GATE = { "join alex", "op alex", "as alex portal create gate", "click alex 0 64 5", "click alex 3 66 5" };
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@Before
	public void clearDataAndCaptureOutput(){
		// Deletes only the files in the folder, so no portal saved by an earlier test is loaded on
		// enable.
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
		// Each call builds a new server and enables the plug-in again; after stop this acts as a
		// restart with no players.
		server = new StandInServer(new File("classes"));
	}

	/** Runs the console lines and gives what they printed. */
	private String run(String... lines){
		out.reset();
		for(String line : lines)
			server.console(line);
		// A line that throws has its trace printed to System.err by StandInServer.console, so the
		// trace is not in the returned text.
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
		// Written before enable so that loading picks it up; each line holds x, y, z, yaw and
		// pitch, then the world after a colon.
		Files.write(new File(DATA, "gate.dat").toPath(), "Loc: 1, 65, 5, 0, 0: world\nDest: 0, 64, 0, 0, 0: world".getBytes("UTF-8"));
		enable();
		// The fresh world holds no blocks, so the still water at 1 65 5 shows that loading a
		// portal puts its water back.
		assertEquals("STATIONARY_WATER\n[console] \u00a76Portals:\n[console] \u00a7agate\n", run("block world 1 65 5", "portal list"));
		run("portal edit gate destination world_nether 7 70 8");
		server.stop();
		// stop calls onDisable, which saves: the location is kept and the destination now has the
		// new world and coordinates, with yaw and pitch 0.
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
		// The new server knows no players, so alex joins and is made operator again; corners at z
		// 8 keep this gate off the old one at z 5.
		run("join alex", "op alex", "as alex portal create gate", "click alex 0 64 8", "click alex 3 66 8");
		assertShows(run("portal edit gate rename door"), "There is already a portal by that name!");
	}

	@Test
	public void helpListsWhatTheSenderMayRun() throws Exception {
		enable();
		assertShows(run("portal help"), "/portal create", "/portal delete", "/portal list", "/portal nearest", "rename <newname>", "destination [world]", "/portal help");
		// Player.hasPermission returns the operator flag, so bob, not yet op, is refused.
		assertShows(run("join bob", "as bob portal help"), "You do not have the permissions to run this command.");
		assertShows(run("op bob", "as bob portal help delete"), "/portal delete <portalname>\u00a79 -- Deletes target portal.");
	}

	@Test
	public void createRefusesWhatItCannotMake() throws Exception {
		enable();
		run(GATE);
		assertShows(run("portal create door"), "Only players can run this command");
		assertShows(run("join bob", "as bob portal create door"), "You do not have the permissions to run this command!");
		assertShows(run("as alex portal create door mars 1 2 3"), "/portal create <name> <world> <destx>");
		assertShows(run("as alex portal create gate world 1 2 3"), "There is already a portal by that name!");
		assertShows(run("as alex portal create gate"), "There is already a portal by that name!");
	}

	@Test
	public void twoClicksFillTheAirAndWaterBetweenThemWithStillWater() throws Exception {
		enable();
		run("setblock world 0 64 5 STONE", "setblock world 3 66 5 STONE", "setblock world 1 65 5 WATER");
		run(GATE);
		// The clicked corners stay STONE, so the plug-in cancelled those clicks; 1 65 5, which
		// held water, and the corners 3 64 5 and 0 66 5 become still water, while 0 64 6, off the
		// plane, stays AIR.
		assertEquals("STONE\nSTONE\nSTATIONARY_WATER\nSTATIONARY_WATER\nSTATIONARY_WATER\nAIR\n",
				run("block world 0 64 5", "block world 3 66 5", "block world 1 65 5", "block world 3 64 5", "block world 0 66 5", "block world 0 64 6"));
		assertShows(dat("gate"), "Loc: 1, 65, 5, 0, 0: world", "Dest: 0, 64, 0, 0, 0: world");
		assertShows(run("as alex portal create door", "click alex 0 64 8", "move alex 0 64 0 world_nether", "click alex 3 66 8"), "ERROR! Blocks must be in the same world!");
		assertShows(run("as alex portal create door", "click alex 0 64 8", "click alex 3 66 9"), "ERROR! Blocks must be on the same plane!");
	}

	@Test
	public void walkingIntoAPortalTakesThePlayerToItsDestination() throws Exception {
		enable();
		run(GATE);
		assertShows(run("move alex 1 65 5"), "alex is at world 0 64 0");
		run("as alex portal create far world_nether 7 70 8 90 0", "click alex 10 64 0", "click alex 10 64 2");
		// Clicks at 10 64 0 and 10 64 2 share x and y, so 10 64 1 between them is portal water;
		// the yaw 90 given at create is kept in the file.
		assertShows(run("move alex 10 64 1"), "alex is at world_nether 7 70 8");
		assertShows(dat("far"), "Dest: 7, 70, 8, 90, 0: world_nether");
	}

	@Test
	public void walkingIntoAServerPortalSendsThePlayerToThatServer() throws Exception {
		enable();
		run(GATE);
		run("as alex portal create serv:lobby", "click alex 10 64 0", "click alex 10 64 2");
		// The part after serv: becomes the server named in the Connect message that
		// Player.sendPluginMessage prints.
		assertShows(run("move alex 10 64 1"), "[alex -> BungeeCord] Connect lobby");
		assertShows(run("portal list"), "gate", "serv:lobby");
	}

	@Test
	public void portalWaterNeitherFlowsNorTakesABlock() throws Exception {
		enable();
		run(GATE);
		run("setblock world 9 65 5 WATER");
		// Flow out of portal water is cancelled, while ordinary water at 9 65 5 flows down into 9
		// 64 5.
		assertEquals("cancelled\nflowed\nWATER\n", run("flow world 1 65 5", "flow world 9 65 5", "block world 9 64 5"));
		assertEquals("cancelled\nplaced\nSTATIONARY_WATER\nSTONE\n",
				run("place alex 1 65 5 STONE", "place alex 9 66 5 STONE", "block world 1 65 5", "block world 9 66 5"));
	}

	@Test
	public void deleteRemovesTheBlocksTheFileAndTheName() throws Exception {
		enable();
		run(GATE);
		assertShows(run("as alex portal delete gate", "block world 1 65 5", "portal list"), "AIR\n[console] \u00a76Portals:\n");
		assertTrue(!new File(DATA, "gate.dat").exists());
		assertShows(run("as alex portal delete gate"), "Portal 'gate' does not exist!");
	}

	@Test
	public void nearestNamesThePortalOfThePlayersWorldWithTheNearestBlock() throws Exception {
		enable();
		run("join alex", "op alex", "as alex portal create far", "click alex 20 64 5", "click alex 20 66 5");
		run("as alex portal create gate", "click alex 0 64 5", "click alex 3 66 5");
		// alex stands at 0 64 0: gate's block 0 64 5 is 5 away and far's block 20 64 5 about 20.6,
		// so gate wins though far was made first.
		assertShows(run("as alex portal nearest"), "Closest Portal: \u00a7agate");
		assertShows(run("move alex 0 64 0 world_nether", "as alex portal nearest"), "Closest Portal: \u00a7aNONE");
		assertShows(run("portal nearest"), "Only players can run this command.");
	}

	@Test
	public void editDestinationTakesThePlayersLocationOrTheOneGiven() throws Exception {
		enable();
		run(GATE);
		run("move alex 10 64 10", "as alex portal edit gate destination");
		assertShows(run("move alex 1 65 5"), "alex is at world 10 64 10");
		run("as alex portal edit gate destination world_nether 7 70 8");
		assertShows(run("move alex 1 65 5"), "alex is at world_nether 7 70 8");
		assertShows(run("portal edit gate destination mars 1 2 3"), "World 'mars' does not exist!");
		assertShows(run("portal edit gate destination world x 2 3"), "Invalid number!");
		assertShows(run("as alex portal edit nope destination world 1 2 3"), "Portal 'nope' does not exist.");
	}
}
