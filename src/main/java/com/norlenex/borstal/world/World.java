/*
 * Generates and holds a grid of blocks indexed [x][y], with land shaped as a rough island around
 * the centre, plus the places and life forms spread over it. The constructor runs generate, which
 * randomly seeds land, smooths it through repeated bitmask passes, then collects the land
 * reachable from the centre into mainland. initPlaces then draws positions from mainland by
 * distance from the campaign player, so the player must be positioned first. Each block's bitmask
 * records which neighbours it joins, and set, the calc methods and the random pickers all read or
 * write it.
 */
package com.norlenex.borstal.world;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norlenex.borstal.blocks.Block;
import com.norlenex.borstal.blocks.BlockType;
import com.norlenex.borstal.blocks.Coast;
import com.norlenex.borstal.blocks.Fog;
import com.norlenex.borstal.blocks.Ground;
import com.norlenex.borstal.blocks.Water;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.life.LifeForm;

public class World {

	public enum TerrainType {
		Mainland, Coast, FoodBox, House, Forest, River
	}

	public static String ALG_BITMASK = "bitmask";
	public static String ALG_CORNERS = "corners";

	/**
	 * Every bounds check and loop reads these, and blocks is sized from them in the constructor.
	 */
	public static int WIDTH = 30, HEIGHT = 20;

	public Campaign campaign;
	/**
	 * Only ALG_CORNERS selects the corner rule when set recomputes neighbours; any other value
	 * uses the edge rule.
	 */
	public String tileAlgorithm = ALG_BITMASK;

	public Block[][] blocks;

	/**
	 * Every non-water block orthogonally connected to the land found by calcMainland; the random
	 * pickers draw from here.
	 */
	public Array<Block> mainland = new Array<>();
	public Array<Place> places = new Array<>();
	public Array<LifeForm> lifeForms = new Array<>();

	public World(Campaign campaign) {
		this.campaign = campaign;
		blocks = new Block[WIDTH][HEIGHT];

		tileAlgorithm = campaign.tileAlgorithm;

		generate();
	}

	public void generate() {
		fill(BlockType.Water);

		// pos starts at the top-centre edge, so maxDst is 10 on a 30 by 20 grid and each cell's
		// prob is its distance from the centre scaled by that.
		Vector2 pos = new Vector2(WIDTH / 2, 0);
		Vector2 center = new Vector2(WIDTH / 2, HEIGHT / 2);
		float maxDst = center.dst(pos);

		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++) {
				pos.set(x, y);
				float prob = pos.dst(center) / maxDst;

				// With HEIGHT 20, minY is drawn from 4 to 7 and maxY from 14 to 17, redrawn per
				// cell; cells inside that band get prob lowered by 0.4, making land likelier
				// there.
				int minY = MathUtils.random(HEIGHT / 4 - 1, HEIGHT / 4 + 2);
				int maxY = MathUtils.random(HEIGHT * 3 / 4 - 1, HEIGHT * 3 / 4 + 2);

				if (y >= minY && y <= maxY)
					prob -= 0.4f;

				// Land appears when rand, in 0.5 to 1, exceeds prob: the centre (prob 0) is always
				// land, (0,0) at about 1.8 never is, and (15,15) at 0.5, or 0.1 inside the band,
				// is land whenever rand beats that.
				float rand = MathUtils.random(0.5f, 1f);
				Block block = null;

				if (rand > prob)
					block = new Coast();
				else
					block = new Water();

				set(x, y, block);
			}

		// Water gets mask 0 and coast counts its non-water orthogonal neighbours, which the next
		// pass reads.
		calcBitmasks();

		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++) {
				// Forces a water frame on the left, right and top edges and the bottom three rows,
				// whatever was seeded there.
				if (x == 0 || y <= 2 || x == WIDTH - 1 || y == HEIGHT - 1) {
					set(x, y, new Water());
					continue;
				}

				Block block = get(x, y);

				// Coast with no land on any side (mask 0) becomes water; coast with land on all
				// four sides (mask 15) is replaced by a fresh Coast block.
				if (block.bitmask == 0)
					set(x, y, new Water());
				else if (block.bitmask == 15)
					set(x, y, new Coast());
			}

		// Clearing the frame can strand coast cells beside it, so masks are recomputed and any
		// cell now at 0 turns to water.
		calcBitmasks();

		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++) {
				Block block = get(x, y);
				if (block.bitmask == 0)
					set(x, y, new Water());
			}

		calcBitmasks();

		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++) {
				Block block = get(x, y);
				// Fully surrounded coast becomes Ground, keeping mask 15; neighbouring masks are
				// only refreshed when the campaign has coasts, where Ground is checked against
				// Coast instead of Water.
				if (block.type == BlockType.Coast && block.bitmask == 15) {
					Ground ground = new Ground();
					ground.bitmask = block.bitmask;
					set(x, y, ground);
				}
			}

		if (campaign.hasCoast)
			calcBitmasksWithCoast();

		// Runs after the last block change, since mainland holds the block objects themselves.
		calcMainland();
	}

	public void initPlaces() {
		// Each definition gets a count from minCount to maxCount inclusive; setPlace marks each
		// chosen block occupied so later picks skip it, and a null location skips that placement.
		for (String plid : campaign.places.keys()) {
			Campaign.PlaceDef pl = campaign.places.get(plid);
			int num = MathUtils.random(pl.minCount, pl.maxCount);

			for (int i = 0; i < num; i++) {
				Block block = getLocation(pl);
				if (block != null) {
					setPlace(block.x, block.y, campaign.placeManager.create(plid));

				}
			}

		}

		// Life forms reuse the place definitions but only copy block coordinates; they do not
		// occupy blocks, so several may share one and places never avoid them.
		for (String plid : campaign.lifeForms.keys()) {
			Campaign.PlaceDef pl = campaign.lifeForms.get(plid);
			int num = MathUtils.random(pl.minCount, pl.maxCount);

			for (int i = 0; i < num; i++) {
				Block block = getLocation(pl);
				if (block != null) {
					LifeForm lifeForm = campaign.lifeManager.create(plid);
					lifeForm.pos.x = block.x;
					lifeForm.pos.y = block.y;
					lifeForms.add(lifeForm);
				}
			}

		}
	}

	/**
	 * dist starts at -999 so each distance loop runs at least once; an unknown location string
	 * returns null.
	 */
	public Block getLocation(Campaign.PlaceDef pl) {

		Block block = null;
		String location = pl.location;
		float dist = -999;
		Vector2 pos = new Vector2();

		if (location.equals("random")) {
			// Redraws until a free block lies within minDistance to maxDistance of the player; an
			// occupied pick leaves dist unchanged, so it is never returned. The loop needs such a
			// block to exist.
			while (dist < pl.minDistance || dist > pl.maxDistance) {
				block = randomMainland();
				if (block.place == null) {
					pos.x = block.x;
					pos.y = block.y;
					dist = pos.dst(campaign.player.pos);
				}
			}
			return block;
		}

		if (location.equals("mainland")) {
			while (dist < pl.minDistance || dist > pl.maxDistance) {
				// Same as random but limited to blocks whose mask is 15.
				block = randomMainland(true);
				if (block.place == null) {
					pos.x = block.x;
					pos.y = block.y;
					dist = pos.dst(campaign.player.pos);
				}
			}
			return block;
		}

		if (location.equals("coast")) {
			while (dist < pl.minDistance || dist > pl.maxDistance) {
				block = randomCoast();
				if (block.place == null) {
					pos.x = block.x;
					pos.y = block.y;
					dist = pos.dst(campaign.player.pos);
				}
			}
			return block;
		}

		if (location.equals("player")) {
			// Uses the player's truncated position with no occupancy check; off the grid this is
			// null.
			block = get(campaign.player.pos.x, campaign.player.pos.y);
		}

		if (location.equals("far_from_player")) {
			// No upper bound: on a 30 by 20 grid any free inner block at least 12.5 from the
			// player is accepted.
			while (dist < (WIDTH + HEIGHT) / 4f) {
				block = randomMainland(true);
				if (block.place == null) {
					pos.x = block.x;
					pos.y = block.y;
					dist = pos.dst(campaign.player.pos);
				}
			}
		}

		return block;
	}

	public Block get(float x, float y) {
		return get((int) x, (int) y);
	}

	public Block get(int x, int y) {
		if (x < 0 || x >= WIDTH)
			return null;
		if (y < 0 || y >= HEIGHT)
			return null;

		return blocks[x][y];
	}

	/**
	 * Out-of-range coordinates are ignored and a null block becomes Water; coordinates and world
	 * are stored so the neighbour methods can find the block.
	 */
	public void set(int x, int y, Block block, boolean recalcBitmask) {
		if (x < 0 || x >= WIDTH || y < 0 || y >= HEIGHT)
			return;

		if (block == null)
			block = new Water();

		blocks[x][y] = block;

		if (block != null) {
			block.x = x;
			block.y = y;
			block.world = this;
		}

		// The block and its eight neighbours are recomputed because each of their masks depends on
		// this cell; off-grid neighbours come back null and count as 0. The edge branch uses the
		// same-type rule, calcBitmask.
		if (recalcBitmask) {
			if (tileAlgorithm.equals(ALG_CORNERS)) {
				calcCornerBitmask(block);
				calcCornerBitmask(get(x - 1, y - 1));
				calcCornerBitmask(get(x, y - 1));
				calcCornerBitmask(get(x + 1, y - 1));
				calcCornerBitmask(get(x - 1, y));
				calcCornerBitmask(get(x + 1, y));
				calcCornerBitmask(get(x - 1, y + 1));
				calcCornerBitmask(get(x, y + 1));
				calcCornerBitmask(get(x + 1, y + 1));
			} else {
				calcBitmask(block);
				calcBitmask(get(x - 1, y - 1));
				calcBitmask(get(x, y - 1));
				calcBitmask(get(x + 1, y - 1));
				calcBitmask(get(x - 1, y));
				calcBitmask(get(x + 1, y));
				calcBitmask(get(x - 1, y + 1));
				calcBitmask(get(x, y + 1));
				calcBitmask(get(x + 1, y + 1));
			}
		}
	}

	public void set(int x, int y, Block block) {
		set(x, y, block, false);
	}

	public boolean isWalkable(float x, float y) {
		Block block = get(x, y);
		return block != null && block.type != BlockType.Water;
	}

	/**
	 * Afterwards get and the neighbour methods return null for in-bounds cells until they are set
	 * again.
	 */
	public void clear() {
		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++) {
				blocks[x][y] = null;
			}
	}

	public void fill(BlockType type) {
		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++) {
				switch (type) {
				case Ground:
					set(x, y, new Ground());
					break;
				case Water:
					set(x, y, new Water());
					break;
				case Fog:
					set(x, y, new Fog());
					break;
				case Coast:
					set(x, y, new Coast());
					break;
				}
			}
	}

	public Block getLeftNeighbor(Block block) {
		return (block != null && block.x > 0) ? blocks[block.x - 1][block.y] : null;
	}

	public Block getRightNeighbor(Block block) {
		return (block != null && block.x < WIDTH - 1) ? blocks[block.x + 1][block.y] : null;
	}

	/**
	 * Top is y + 1 and bottom y - 1; these return null for a null block or at the grid edge.
	 */
	public Block getTopNeighbor(Block block) {
		return (block != null && block.y < HEIGHT - 1) ? blocks[block.x][block.y + 1] : null;
	}

	public Block getBottomNeighbor(Block block) {
		return (block != null && block.y > 0) ? blocks[block.x][block.y - 1] : null;
	}

	public Block getTopLeftNeighbor(Block block) {
		return (block != null && block.x > 0 && block.y < HEIGHT - 1) ? blocks[block.x - 1][block.y + 1] : null;
	}

	public Block getTopRightNeighbor(Block block) {
		return (block != null && block.x < WIDTH - 1 && block.y < HEIGHT - 1) ? blocks[block.x + 1][block.y + 1] : null;
	}

	public Block getBottomLeftNeighbor(Block block) {
		return (block != null && block.x > 0 && block.y > 0) ? blocks[block.x - 1][block.y - 1] : null;
	}

	public Block getBottomRightNeighbor(Block block) {
		return (block != null && block.x < WIDTH - 1 && block.y > 0) ? blocks[block.x + 1][block.y - 1] : null;
	}

	/**
	 * Sets top 1, right 2, bottom 4, left 8 for each same-type neighbour; matching above and to
	 * the left gives 9.
	 */
	public byte calcBitmask(Block block) {
		if (block == null)
			return 0;

		byte mask = 0;

		Block tmp = getTopNeighbor(block);
		if (tmp != null && tmp.type == block.type)
			mask = 1;
		tmp = getRightNeighbor(block);
		if (tmp != null && tmp.type == block.type)
			mask += 2;
		tmp = getBottomNeighbor(block);
		if (tmp != null && tmp.type == block.type)
			mask += 4;
		tmp = getLeftNeighbor(block);
		if (tmp != null && tmp.type == block.type)
			mask += 8;

		block.bitmask = mask;
		return mask;
	}

	public byte calcBitmaskWithCoast(Block block) {
		if (block == null)
			return 0;

		byte mask = 0;

		// Water masks are always 0; Ground treats Coast as its opposite, other types treat Water
		// so, and an off-grid side leaves its bit clear.
		BlockType opposingType = BlockType.Water;
		switch (block.type) {
		case Ground:
			opposingType = BlockType.Coast;
			break;
		case Water:
			block.bitmask = 0;
			return 0;
		}

		Block tmp = getTopNeighbor(block);
		if (tmp != null && tmp.type != opposingType)
			mask = 1;
		tmp = getRightNeighbor(block);
		if (tmp != null && tmp.type != opposingType)
			mask += 2;
		tmp = getBottomNeighbor(block);
		if (tmp != null && tmp.type != opposingType)
			mask += 4;
		tmp = getLeftNeighbor(block);
		if (tmp != null && tmp.type != opposingType)
			mask += 8;

		block.bitmask = mask;
		return mask;
	}

	/**
	 * Bits mark corners (1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right) touching an
	 * off-grid or opposite-type neighbour; an edge neighbour sets both its corners, so water above
	 * gives 3, and above and right gives 11.
	 */
	public byte calcCornerBitmask(Block block) {
		if (block == null)
			return 0;

		byte mask = 0;

		BlockType opposingType = BlockType.Water;
		if (block.type == BlockType.Ground)
			opposingType = BlockType.Coast;

		Block tmp = getTopNeighbor(block);
		if (tmp == null || tmp.type == opposingType)
			mask |= 3;
		tmp = getRightNeighbor(block);
		if (tmp == null || tmp.type == opposingType)
			mask |= 10;
		tmp = getBottomNeighbor(block);
		if (tmp == null || tmp.type == opposingType)
			mask |= 12;
		tmp = getLeftNeighbor(block);
		if (tmp == null || tmp.type == opposingType)
			mask |= 5;

		tmp = getTopLeftNeighbor(block);
		if (tmp == null || tmp.type == opposingType)
			mask |= 1;
		tmp = getTopRightNeighbor(block);
		if (tmp == null || tmp.type == opposingType)
			mask |= 2;
		tmp = getBottomLeftNeighbor(block);
		if (tmp == null || tmp.type == opposingType)
			mask |= 4;
		tmp = getBottomRightNeighbor(block);
		if (tmp == null || tmp.type == opposingType)
			mask |= 8;

		block.bitmask = mask;
		return mask;
	}

	public byte calcBitmaskOld(Block block) {
		if (block == null)
			return 0;

		byte mask = 0;

		Block tmp = getTopNeighbor(block);
		if (tmp != null && !(tmp instanceof Water))
			mask = 1;
		tmp = getRightNeighbor(block);
		if (tmp != null && !(tmp instanceof Water))
			mask += 2;
		tmp = getBottomNeighbor(block);
		if (tmp != null && !(tmp instanceof Water))
			mask += 4;
		tmp = getLeftNeighbor(block);
		if (tmp != null && !(tmp instanceof Water))
			mask += 8;

		// Four non-water neighbours give 15, 16 or 17 at random.
		if (mask == 15) {
			mask += MathUtils.random(0, 2);
		}

		block.bitmask = mask;
		return mask;
	}

	/**
	 * Runs the same per-cell rule as calcBitmasksWithCoast.
	 */
	public void calcBitmasks() {
		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++)
				calcBitmaskWithCoast(blocks[x][y]);
	}

	public void calcBitmasksWithCoast() {
		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++)
				calcBitmaskWithCoast(blocks[x][y]);
	}

	public void calcCornerBitmasks() {
		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++)
				calcCornerBitmask(blocks[x][y]);
	}

	public void calcMainland() {
		mainland.clear();

		// start at the center and step right until a land block is found
		Block center = get(WIDTH / 2, HEIGHT / 2);
		int i = 0;
		// i counts down so WIDTH / 2 - i moves right, to 16, 17 and on, stopping at the first
		// non-water block.
		while (center.type == BlockType.Water) {
			i--;
			center = get(WIDTH / 2 - i, HEIGHT / 2);
		}

		addToMainLand(center);
	}

	protected void addToMainLand(Block block) {
		// Recursive flood fill over orthogonal neighbours; the identity contains check adds each
		// block once, and recursion depth can reach the land block count.
		if (block != null && block.type != BlockType.Water && !mainland.contains(block, true)) {
			mainland.add(block);
			addToMainLand(getTopNeighbor(block));
			addToMainLand(getBottomNeighbor(block));
			addToMainLand(getLeftNeighbor(block));
			addToMainLand(getRightNeighbor(block));
		}
	}

	public boolean isMainland(int x, int y) {
		for (int i = 0; i < mainland.size; i++) {
			Block block = mainland.get(i);

			if (block.x == x && block.y == y)
				return true;
		}

		return false;
	}

	public boolean isMainland(float x, float y) {
		return isMainland((int) x, (int) y);
	}

	public Block randomMainland() {
		return randomMainland(false);
	}

	public Block randomMainland(boolean noCoasts) {
		Block block = mainland.get(MathUtils.random(mainland.size - 1));

		// Redraws until a block with mask 15 or more appears, which requires mainland to hold one.
		while (noCoasts && block.bitmask < 15) {
			block = mainland.get(MathUtils.random(mainland.size - 1));
		}

		return block;
	}

	public Block randomCoast() {
		int start = MathUtils.random(mainland.size - 1);
		int steps = 0;
		Block block = mainland.get(start);

		// Scans forward from a random start, wrapping, for a mask under 15; after a full lap
		// without one, e.g. size 5 from index 3 through 4, 0, 1, 2 back to 3, it returns the
		// starting block.
		while (block.bitmask >= 15 && steps < mainland.size) {
			steps++;
			start = (start + 1) % mainland.size;
			block = mainland.get(start);
		}

		return block;
	}

	public void advanceTime(float hours) {
		for (int i = 0; i < places.size; i++) {
			Place pl = places.get(i);
			if (pl != null)
				pl.advanceTime(hours);
		}

		for (int i = 0; i < lifeForms.size; i++) {
			LifeForm l = lifeForms.get(i);
			if (l != null)
				l.advanceTime(hours);

		}
	}

	public void setPlace(float x, float y, Place place) {
		Block block = get(x, y);

		if (block != null) {
			// A new place is added to places once; the block's previous place is then dropped from
			// places, and a null place just clears the block.
			if (place != null && !places.contains(place, true))
				places.add(place);

			if (block.place != null && places.contains(block.place, true))
				places.removeValue(block.place, true);

			block.place = place;
		}
	}

}
