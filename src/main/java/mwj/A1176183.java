package mwj;

import java.awt.Color;

import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.Robot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class A1176183 extends Robot
{
	private int damageHits = 0, sideSwaps = 0, tempBulletsMissed = 0;
	private boolean tooManySwaps = false;
	/**
	 * Main logic - runs in a loop constantly and is interrupted when event is triggered.
	 */
	public void run()
	{
		setColors(Color.black,Color.gray,Color.blue);
		
		while (true)
		{
			// A robot's centre can't get closer than 18 to a wall in Robocode, so an X under 18.1
			// means it is touching the left wall.
			if (getX() < 18.1)//left wall swap
			{
				if (getGunHeading() != 90.00)//initial point gun to 90 degrees 
				{
					pointGunRight();
				}
				
				// Moves stop at the wall, so overshooting the distance only drives the robot to
				// the far end.
				ahead(getBattleFieldHeight() - 18.1);//moves along the wall, scanning across the battlefield
				turnGunRight(90.00);
				turnGunLeft(90.00);//checks left and right quickly
				back(getBattleFieldHeight() - 32.1); //moves back up again
				turnGunLeft(90.00);
				turnGunRight(90.00);
			}
			else if (getX() > getBattleFieldWidth() - 18.1)//right wall swap
			{
				if (getGunHeading() != 270.00)//initial point gun to 270 degrees 
				{
					pointGunLeft();
				}//point gun to left and ensure its looking at 270
								
				ahead(getBattleFieldHeight() - 18.1);//move along the wall
				turnGunLeft(90.00); //check right and
				turnGunRight(90.00);//left quickly
				back(getBattleFieldHeight() - 32.1);//return to previous position
				turnGunRight(90.00);//realign
				turnGunLeft(90.00);
			}
			else /*wall not detected */
			{
				getToLeftWall();//return to left wall
			}
		}
	}
	/**
	 * used to correct the heading of the robot based on its original compass heading
	 * and ensure it is always 90 degrees from the wall.
	 * Once at wall it points the gun right and quickly scans either side.
	 */
	public void getToLeftWall()
	{
		// Headings run clockwise from 0 (north), and 270 faces the left wall. For example, heading
		// 180 turns right 90. Heading 300 gives a negative value, which turns left 30.
		if (getHeading() > 90.00)//heading above 90
		{
			turnRight(270.00-getHeading());//turn right to face 270 degrees
		}
		else//0-90
		{
			// For example, heading 30 turns left 120 to reach 270.
			turnLeft(90.00+getHeading());//turn left to face 270 degrees
		}
		
		ahead(getX());
		// Facing 270 and turning right 90 gives heading 0, so the ahead() in run() climbs along
		// the wall.
		turnRight(90.00);
		pointGunRight();
		quickScan();
	}
	/**
	 * used to correct heading of the robot based on original compass heading.
	 * always 90 degrees from right wall.
	 * Points gun left to ensure it is looking in the right direction.
	 */
	public void getToRightWall()
	{
		if (getHeading() > 270.00)//270-360
		{
			// For example, heading 300 turns right 150 to reach 90 (450 is 90 plus a full turn).
			turnRight(450.00-getHeading());//turn right to face 90 degrees
		}
		else//0-270
		{
			// For example, heading 200 turns left 110. A heading under 90 gives a negative value,
			// which turns right.
			turnLeft(getHeading()-90.00);//subtract 90 from heading and turn that
		}
		
		ahead(getBattleFieldWidth()-getX());
		// Facing 90 and turning left 90 also gives heading 0, so run() moves along the wall the
		// same way.
		turnLeft(90.00);
		pointGunLeft();
	}
	/** 
	 * turn the gunheading to 270 degrees for right wall swap.
	 */
	public void pointGunLeft()
	{
		if (getGunHeading() > 90.00)//above 90
		{
			turnGunRight(270.00-getGunHeading());//turn right to 270 degrees
		}
		else if (getGunHeading() != 270.00)//0-90
		{
			turnGunLeft(getGunHeading() + 90.00);//turn left to 270 degrees
		}
	}
	/** 
	 * turn the gunheading to 90 degrees for left wall swap.
	 * an altered version of pointGunLeft().
	 */
	public void pointGunRight()
	{
		if (getGunHeading() > 270.00)//270-360
		{
			turnGunRight(450.00-getGunHeading());//turn right to 90 degrees
		}
		else if (getGunHeading() != 90.00)//0-270
		{
			turnGunLeft(getGunHeading()-90.00);//turn that heading - 90 degrees
		}
	}
	/**
	 * returns true if the bearing is between -90 and 90 degrees - which is infront of
	 * the robot, otherwise it is behind.
	 * @param bearing bearing to the enemy in degrees
	 * @return True or False 
	 */
	public boolean isEnemyAhead(double bearing)
	{
		// Robocode bearings are relative to the body, from -180 to 180. Exactly ±90 counts as
		// behind.
		if(bearing > -90.00 && bearing < 90.00)
		{
			return true;
		}
		return false;
	}
	/**
	 * allows the robot to quickly check either side of the conjoining walls.
	 * very fast small turn - scans wall.
	 */
	public void quickScan()
	{
			turnGunRight(90.00);
			turnGunLeft(180.00);
			turnGunRight(90.00);
	}
	
	/**
	 * onScannedRobot: called when a robot is detected.
	 * If at a wall and the enemy is closer than 1/3 of the battlefield width,
	 * swaps to the other wall (unless too many swaps were made).
	 * Then fires, deciding the power of the weapon from own energy.
	 */
	public void onScannedRobot(ScannedRobotEvent e)
	{
		if(!tooManySwaps)
		{
			if (getX() < 18.1 && e.getDistance() < (getBattleFieldWidth()/3))
			{
				// Bearing plus heading, normalised to 0-360, is the absolute direction to the
				// enemy. A value near 90 means the enemy lies on the path across the field, so the
				// robot first steps 200 along the wall.
				if (Utils.normalAbsoluteAngleDegrees(e.getBearing() + getHeading()) > 80.00 && Utils.normalAbsoluteAngleDegrees(e.getBearing() + getHeading()) < 100.00)
				{
					if (isEnemyAhead(e.getBearing()))
					{
						back(200.00);
					}
					else
					{
						ahead(200.00);
					}
				}
				getToRightWall();
				sideSwaps++;
			}
			else if (getX() > getBattleFieldWidth() - 18.1 && e.getDistance() < (getBattleFieldWidth()/3))
			{
				if (Utils.normalAbsoluteAngleDegrees(e.getBearing() + getHeading()) > 260.00 && Utils.normalAbsoluteAngleDegrees(e.getBearing() + getHeading()) < 280.00)
				{
					if (isEnemyAhead(e.getBearing()))
					{
						back(200.00);
					}
					else
					{
						ahead(200.00);
					}
				}
				getToLeftWall();
				sideSwaps++;
			}
		}
		if (getEnergy() > 30)//decide on fire based on own energy level
		{
			// Above 30 energy it uses full power. Between 2 and 30 it fires at 2.
			fire(3);
		}
		else if (getEnergy() > 2)
		{
			fire(2);
		}
		else
		{
			// At 2 or below it spends only half of what remains, so the shot never uses all its
			// energy.
			fire(getEnergy()/2);
		}
		
		// sideSwaps is never reset, so after the third swap it stays at the current wall for the
		// rest of the round.
		if (sideSwaps > 2)//too many moves
		{
			tooManySwaps = true;
		}
	}
	/**
	 * onBulletHit: true if robot bullet hits enemy robot. Resets bullet miss count to 0
	 */
	public void onBulletHit(BulletHitEvent e)
	{
		tempBulletsMissed = 0;//reset bullets missed
	}
	/**
	 * onBulletMissed: true if robot misses robots - increments bullets missed.
	 * After more than three misses it oscillates forward and back.
	 */
	public void onBulletMissed(BulletMissedEvent e)
	{
		tempBulletsMissed++;
		// The dodge runs on the fourth miss in a row. A hit resets the count.
		if(tempBulletsMissed > 3)
		{
			ahead(80.00);
			back(80.00);
			tempBulletsMissed = 0;
		}
		return;
	}
	/**
	 * onHitByBullet: True if bullet hits robot.
	 * Move out of the way after set tolerance level is met.
	 */
	public void onHitByBullet(HitByBulletEvent e)
	{
		damageHits++;		
		// It changes walls on every fifth hit taken.
		if(damageHits>4)//move out of the way
		{
			if(getX()<18.1)
			{
				getToRightWall();
			}
			else
			{
				getToLeftWall();
			}
			damageHits =0;
		}
		return;
	}
	
	/**
	 * Hit robot, move from whatever wall it is near and return and quickly scan either side.
	 */
	public void onHitRobot(HitRobotEvent e)
	{
		if (isEnemyAhead(e.getBearing())){
			back(100);
		}
		else
		{
			ahead(100);
		}
		
		// An absolute direction under 180 sends it to the left wall, otherwise to the right.
		if(Utils.normalAbsoluteAngleDegrees(e.getBearing()+getHeading()) < 180)
		{
			getToLeftWall();
			quickScan();
		}
		else
		{
			getToRightWall();
			quickScan();
		}
			
	}
	/**
	 * initialise variables.
	 */
	private final void initFields()
	{
		damageHits = 0;
		sideSwaps = 0;
		tempBulletsMissed = 0;
		tooManySwaps = false;
	
	}
	public A1176183()
	{
		initFields();
	}
}
