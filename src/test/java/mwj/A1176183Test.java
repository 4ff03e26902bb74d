/*
 * Runs the robot through single-round Robocode battles against sample opponents and checks its
 * behaviour from the recorded turn snapshots. One static engine is started before all tests. Its
 * listener appends each turn's snapshot to a shared list. battle() clears that list, runs a battle
 * to the end and returns a copy, so battles must run one after another. Helpers read robot 0 from
 * each snapshot to check patrolling, firing, crossing and ramming. One test calls isEnemyAhead on
 * a bare instance with no engine.
 */
package mwj;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.util.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import robocode.control.*;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.*;

/**
 * Runs the robot in real Robocode battles against sample robots from fixed start positions. The
 * robot is robot 0 of every battle.
 */
public class A1176183Test
{
	private static RobocodeEngine engine;
	/**
	 * Filled only by the listener added in startEngine and emptied at the start of every battle()
	 * call.
	 */
	private static final List<ITurnSnapshot> turns = new ArrayList<ITurnSnapshot>();

	@BeforeClass
	public static void startEngine()
	{
		engine = new RobocodeEngine(new File("target/robocode"));
		engine.addBattleListener(new BattleAdaptor()
		{
			public void onTurnEnded(TurnEndedEvent e)
			{
				turns.add(e.getTurnSnapshot());
			}
		});
	}

	@AfterClass
	public static void closeEngine()
	{
		engine.close();
	}

	/**
	 * Runs one round and returns its turns. starts holds x, y and heading for the robot, then for
	 * each of the opponents.
	 */
	private static List<ITurnSnapshot> battle(int width, int height, String opponents, double... starts)
	{
		// Each robot takes three values, and any leftover values are dropped. For example, six
		// values give two setups.
		RobotSetup[] setups = new RobotSetup[starts.length / 3];
		for (int i = 0; i < setups.length; i++)
		{
			setups[i] = new RobotSetup(starts[3 * i], starts[3 * i + 1], starts[3 * i + 2]);
		}
		// Clearing is needed because turns from earlier battles stay in the shared list.
		turns.clear();
		// One round, inactivity time 450, gun cooling rate 0.1, sentry border 100, names shown;
		// the wildcard picks up the robot's class. The true argument makes the call wait until the
		// battle ends.
		engine.runBattle(new BattleSpecification(new BattlefieldSpecification(width, height), 1, 450, 0.1, 100, false,
				engine.getLocalRepository("mwj.A1176183*," + opponents), setups), true);
		// The copy keeps the result intact when the next battle clears the shared list.
		return new ArrayList<ITurnSnapshot>(turns);
	}

	private static IRobotSnapshot me(ITurnSnapshot turn)
	{
		return turn.getRobots()[0];
	}

	/** Asserts that it runs the whole wall at x, facing 0 with the gun at gun. */
	private static void assertPatrols(List<ITurnSnapshot> battle, double x, double gun)
	{
		// bottom counts only after top has been seen, so the check needs a run from y above 575
		// down to y below 25 on a 600-high field. Only moving turns at that x are checked.
		boolean top = false, bottom = false;
		for (ITurnSnapshot turn : battle)
		{
			IRobotSnapshot robot = me(turn);
			if (Math.abs(robot.getX() - x) < 0.5 && robot.getVelocity() != 0)
			{
				assertEquals(0, Math.toDegrees(robot.getBodyHeading()), 0.5);
				assertEquals(gun, Math.toDegrees(robot.getGunHeading()), 0.5);
				top |= robot.getY() > 575;
				bottom |= top && robot.getY() < 25;
			}
		}
		assertTrue(bottom);
	}

	@Test
	public void patrolsTheLeftWall()
	{
		// Starts mid-field at heading 45. Turn 30 must show heading 270, so it has turned west
		// toward the left wall. Its gun at 90 then points east into the field.
		List<ITurnSnapshot> battle = battle(800, 600, "sample.SittingDuck", 400, 300, 45, 780, 580, 0);
		IRobotSnapshot robot = me(battle.get(100));
		assertEquals(Color.black.getRGB(), robot.getBodyColor());
		assertEquals(Color.gray.getRGB(), robot.getGunColor());
		assertEquals(Color.blue.getRGB(), robot.getRadarColor());
		assertEquals(270, Math.toDegrees(me(battle.get(30)).getBodyHeading()), 0.5);
		assertPatrols(battle, 18, 90);
	}

	@Test
	public void patrolsTheRightWall()
	{
		// 782 is 800 minus the 18 half-width, so its x never leaves the right wall and its gun at
		// 270 points west.
		List<ITurnSnapshot> battle = battle(800, 600, "sample.SittingDuck", 782, 300, 0, 100, 100, 0);
		for (ITurnSnapshot turn : battle)
		{
			assertEquals(782, me(turn).getX(), 0.5);
		}
		assertPatrols(battle, 782, 270);
	}

	@Test
	public void firesWithPowerSetByItsEnergy()
	{
		Set<Integer> fired = new HashSet<Integer>();
		Set<Double> tiers = new HashSet<Double>();
		double energy = 100;
		for (ITurnSnapshot turn : battle(800, 600, "sample.Crazy", 18, 300, 0, 400, 300, 0))
		{
			for (IBulletSnapshot bullet : turn.getBullets())
			{
				// A bullet appears in many snapshots, so it is checked only on its first sighting
				// and skipped once it has exploded.
				if (bullet.getOwnerIndex() == 0 && bullet.getState() != BulletState.EXPLODED && fired.add(bullet.getBulletId()))
				{
					// Robocode fires at least 0.1, and no more than the energy left.
					double power = energy > 30 ? 3 : energy > 2 ? 2 : Math.min(Math.max(energy / 2, 0.1), energy);
					assertEquals(power, bullet.getPower(), 1e-9);
					// Rounding up sorts the powers into 3, 2 and 1 (any power up to 1), so three
					// tiers means every band was seen.
					tiers.add(Math.ceil(power));
				}
			}
			// Updated after the bullets are checked, so each new bullet is compared with the
			// energy from the turn before.
			energy = me(turn).getEnergy();
		}
		assertEquals(3, tiers.size());
	}

	/** Asserts that it crosses at y 500, 200 along the wall from its start, and never touches the enemy. */
	private static void assertSidestepsAndCrosses(List<ITurnSnapshot> battle, double otherWall)
	{
		boolean crossed = false;
		for (ITurnSnapshot turn : battle)
		{
			IRobotSnapshot robot = me(turn);
			assertNotEquals(RobotState.HIT_ROBOT, robot.getState());
			// Within 8 of the field's middle it must be at y 500, which is 200 above its start at
			// 300.
			if (Math.abs(robot.getX() - 400) < 8)
			{
				assertEquals(500, robot.getY(), 0.5);
			}
			crossed |= Math.abs(robot.getX() - otherWall) < 0.5;
		}
		assertTrue(crossed);
	}

	@Test
	public void swapsWallsAroundANearEnemy()
	{
		assertSidestepsAndCrosses(battle(800, 600, "sample.SittingDuck", 18, 300, 0, 200, 300, 0), 782);
		assertSidestepsAndCrosses(battle(800, 600, "sample.SittingDuck", 782, 300, 0, 600, 300, 0), 18);
		// With an enemy near each wall it swaps three times, then stays.
		int crossings = 0;
		double wall = 18;
		// It starts at the left wall at y 500, with a duck near each wall. wall tracks its current
		// side, and each visit to the opposite side counts as one crossing.
		for (ITurnSnapshot turn : battle(800, 600, "sample.SittingDuck,sample.SittingDuck", 18, 500, 0, 150, 100, 0, 650, 100, 0))
		{
			if (Math.abs(me(turn).getX() - (800 - wall)) < 0.5)
			{
				crossings++;
				wall = 800 - wall;
			}
		}
		assertEquals(3, crossings);
	}

	@Test
	public void dodgesAfterFourMissesInARow()
	{
		List<ITurnSnapshot> battle = battle(1600, 600, "sample.VelociRobot", 18, 300, 0, 800, 300, 0);
		Set<Integer> ended = new HashSet<Integer>();
		List<Integer> dodges = new ArrayList<Integer>();
		int misses = 0;
		for (int t = 0; t < battle.size(); t++)
		{
			for (IBulletSnapshot bullet : battle.get(t).getBullets())
			{
				BulletState state = bullet.getState();
				// Each of its own bullets counts once, when it hits a robot or a wall.
				if (bullet.getOwnerIndex() == 0 && (state == BulletState.HIT_VICTIM || state == BulletState.HIT_WALL) && ended.add(bullet.getBulletId()))
				{
					// A hit resets the run. A wall hit extends it, so the fourth wall hit in a row
					// records the turn and starts counting again.
					misses = state == BulletState.HIT_WALL ? misses + 1 : 0;
					if (misses == 4)
					{
						dodges.add(t);
						misses = 0;
					}
				}
			}
		}
		assertFalse(dodges.isEmpty());
		for (int dodge : dodges)
		{
			// It goes 80 ahead of where it was, then stops back there.
			double y = me(battle.get(dodge)).getY();
			boolean ahead = false, back = false;
			// It has 60 turns to reach 80 past y and then stop again at y.
			for (int t = dodge; t < Math.min(dodge + 60, battle.size()); t++)
			{
				IRobotSnapshot robot = me(battle.get(t));
				ahead |= Math.abs(robot.getY() - y - 80) < 0.5;
				back |= ahead && Math.abs(robot.getY() - y) < 0.5 && robot.getVelocity() == 0;
			}
			assertTrue(back);
		}
	}

	@Test
	public void changesWallsOnTheFifthHitTaken()
	{
		Set<Integer> hits = new HashSet<Integer>();
		int hitsWhenLeaving = -1;
		boolean across = false;
		// Counts distinct bullets that hit robot 0, and records that count on the first turn its x
		// passes 18.5.
		for (ITurnSnapshot turn : battle(600, 600, "sample.Corners", 18, 300, 0, 300, 300, 0))
		{
			for (IBulletSnapshot bullet : turn.getBullets())
			{
				if (bullet.getState() == BulletState.HIT_VICTIM && bullet.getVictimIndex() == 0)
				{
					hits.add(bullet.getBulletId());
				}
			}
			if (hitsWhenLeaving < 0 && me(turn).getX() > 18.5)
			{
				hitsWhenLeaving = hits.size();
			}
			// 581.5 is the opposite wall of the 600-wide field, less the half-width and tolerance.
			across |= me(turn).getX() > 581.5;
		}
		assertEquals(5, hitsWhenLeaving);
		assertTrue(across);
	}

	/** Asserts that once rammed it moves step along its wall, then stays at that wall. */
	private static void assertStepsAndReturns(List<ITurnSnapshot> battle, double step)
	{
		int ram = 0;
		// Finds the first turn where either robot is in the hit-robot state.
		while (me(battle.get(ram)).getState() != RobotState.HIT_ROBOT && battle.get(ram).getRobots()[1].getState() != RobotState.HIT_ROBOT)
		{
			ram++;
		}
		IRobotSnapshot rammed = me(battle.get(ram));
		boolean stepped = false;
		for (int t = ram; t < ram + 60; t++)
		{
			IRobotSnapshot robot = me(battle.get(t));
			// For 60 turns its x stays within 0.5 of where it was rammed, while its y must come
			// within 1 of the stepped position.
			assertEquals(rammed.getX(), robot.getX(), 0.5);
			stepped |= Math.abs(robot.getY() - (rammed.getY() + step)) < 1;
		}
		assertTrue(stepped);
	}

	@Test
	public void movesAlongAndBackToItsWallWhenRammed()
	{
		// Rammed at the left wall from the north-east, and at the right wall from the south-west.
		assertStepsAndReturns(battle(800, 600, "sample.RamFire", 18, 300, 0, 200, 60, 0), -100);
		// A positive step means it must move toward higher y.
		assertStepsAndReturns(battle(800, 600, "sample.RamFire", 782, 300, 0, 450, 150, 0), 100);
	}

	@Test
	public void enemyIsAheadStrictlyBetweenMinus90And90()
	{
		// isEnemyAhead depends only on the bearing, so no battle is needed. Both 90 and -90 count
		// as not ahead.
		A1176183 robot = new A1176183();
		assertTrue(robot.isEnemyAhead(0));
		assertTrue(robot.isEnemyAhead(89.9));
		assertTrue(robot.isEnemyAhead(-89.9));
		assertFalse(robot.isEnemyAhead(90));
		assertFalse(robot.isEnemyAhead(-90));
		assertFalse(robot.isEnemyAhead(180));
	}
}
