/*
 * Runs an A* search over BattleScreen's grid for one agent. The constructor builds one PathNode
 * per cell, and every search reuses these nodes; a node's costs and parent are rewritten whenever
 * it enters the open list. findPath repeatedly takes the lowest costTotal node from openList via
 * pickLowest and moves it to closedList. It then relaxes the node's four orthogonal neighbours,
 * which must be free for the agent's classId, at 10 per step plus a Manhattan heuristic. On
 * reaching the goal, it follows parent links back toward the start.
 */
import java.util.Vector;

public class PathFinder
{
	BattleScreen map;
	Actor agent;
	PathNode[][] nodes;
	Vector openList = new Vector();
	Vector closedList = new Vector();

	public PathFinder(BattleScreen map, Actor agent)
	{ //玩家
		this.map = map;
		this.agent = agent;
		nodes = new PathNode[map.mapWidth][map.mapHeight]; //地图的路径节点数组
		for (byte x = 0; x < map.mapWidth; x++)
		{
			for (byte y = 0; y < map.mapHeight; y++)
			{
				nodes[x][y] = new PathNode(x, y);
			}
		}
	}

	/**
	 * Returns {col,row} pairs from the destination backwards, leaving out the start. Going from
	 * (1,1) to (1,3) gives {{1,3},{1,2}}. When start equals the destination it returns an empty
	 * array, and when the goal is unreachable it returns null.
	 */
	public int[][] findPath(int sx, int sy, int dx, int dy)
	{
		openList.removeAllElements();
		closedList.removeAllElements();
		PathNode current; //当前节点,寻路过程中循环到的节点,
		//循环开始时需要先从开放列表中找到一个寻路花费最小的节点,作为循环到的节点.
		PathNode neighNode; //临时变量,保存相邻节点
		PathNode startNode = nodes[sx][sy]; //起始节点
		startNode.costFromStart = 0; //已经移动的路径步数
		// The heuristic counts cells, so from (2,3) to (5,1) it is 3+2 = 5, while each move costs
		// 10.
		startNode.heuristic = (Math.abs(startNode.col - dx) +
									   Math.abs(startNode.row - dy));
		startNode.costTotal = (startNode.costFromStart + startNode.heuristic);
		// A self-parent marks the start and stops the backtracking loop there.
		startNode.parent = startNode; //起点的父亲节点就是自己
		openList.addElement(startNode); //把起点放入开放列表
		boolean pathExists = false; //路径存在的标志位
		int neighNodeCost = 0; //相邻节点的花费
		int[][] path = null;
		Vector rows = null;
		Vector cols = null;
		//相邻节点的变化 
		int[][] delta = {
			{0, -1}, {-1, 0}, {1, 0}, {0, 1}
		};
		try
		{
			do
			{
				current = pickLowest(openList);
				openList.removeElement(current); //移动到闭合列表
				closedList.addElement(current);

				//遍历相邻节点
				for (int n = 0; n < delta.length; n++)
				{
					//要保证相邻节点的下标在地图范围内
					if (current.row + delta[n][1] < 0 ||
						current.row + delta[n][1] > map.mapHeight - 1 ||
						current.col + delta[n][0] < 1 ||
						current.col + delta[n][0] > map.mapWidth - 2)
						continue;
					neighNode = nodes[current.col + delta[n][0]][current.row +
							 delta[n][1]]; //相邻节点,
					//如果节点在闭合列表中, 跳过
					if (closedList.contains(neighNode) == true) continue;
					int imageIndex = 0;
					// Passability depends on the agent's classId. Without an agent it is 0.
					if (agent != null) imageIndex = agent.classId;
					//如果节点不可进入, 跳过
					if (!map.isTileFree(neighNode.col, neighNode.row,
									   imageIndex))
					{
						continue;
					}

					neighNodeCost = current.costFromStart;

					// With these four deltas one component is always 0, so every step adds 10.
					if (delta[n][0] != 0 && delta[n][1] != 0)
						neighNodeCost += 14;
					else
						neighNodeCost += 10;

					//如果相邻节点不在开放列表中, 把它加入其中, 并更新相关数据.
					if (openList.contains(neighNode) == false)
					{
						openList.addElement(neighNode);
						neighNode.parent = current;
						neighNode.costFromStart = neighNodeCost;
						neighNode.heuristic = (Math.abs(neighNode.col -
								 dx) + Math.abs(neighNode.row - dy));
						neighNode.costTotal = (neighNode.costFromStart +
								neighNode.heuristic);

					}
					else
					{ //如果相邻节点在开放列表中,更新相关数据
						if (neighNodeCost < neighNode.costFromStart)
						{
							neighNode.parent = current;
							neighNode.costFromStart = neighNodeCost;
							neighNode.heuristic = (Math.abs(neighNode.col -
									 dx) + Math.abs(neighNode.row - dy));
							neighNode.costTotal = (neighNode.costFromStart +
									neighNode.heuristic);

						}

					}
				}
				// The goal test comes after expanding current, so the goal's neighbours are added
				// to the open list before the loop ends.
				if (current.col == dx && current.row == dy)
				{ //到达终点
					cols = new Vector();
					rows = new Vector();
					while (! (current.col == sx && current.row == sy) &&
						   current.parent != current)
					{
						cols.addElement(new Integer(current.col));
						rows.addElement(new Integer(current.row));
						current = current.parent;
					}
					pathExists = true;
					break;
				}
			}
			while (!openList.isEmpty()); //如果开放列表为空查找失败,地图结束处理
			if (pathExists)
			{
				path = new int[cols.size()][2];
				for (int i = 0; i < cols.size(); i++)
				{
					path[i][0] = ( (Integer) cols.elementAt(i)).intValue();
					path[i][1] = ( (Integer) rows.elementAt(i)).intValue();
				}
			}
			cols = null;
			rows = null;
		}
		catch (Exception e)
		{
			// An exception inside the search is printed, and the method returns null.
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Linear scan using strict comparison, so on ties the earliest element wins. An empty vector
	 * yields null.
	 */
	public PathNode pickLowest(Vector openListNodes)
	{
		int smallest = Integer.MAX_VALUE;
		PathNode bestLocationNodeSoFar = null;
		for (int i = 0; i < openListNodes.size(); i++)
		{
			int currentLocationNodeCost = ( (PathNode) openListNodes.elementAt(
					i)).costTotal;
			if (smallest > currentLocationNodeCost)
			{
				bestLocationNodeSoFar = (PathNode) openListNodes.elementAt(i);
				smallest = currentLocationNodeCost;
			}
		}
		return bestLocationNodeSoFar;
	}

	public void scanMinimum(Vector openListNodes)
	{
		int smallest = Integer.MAX_VALUE;
		PathNode bestLocationNodeSoFar = null;
		for (int i = 0; i < openListNodes.size(); i++)
		{
			int currentLocationNodeCost = ( (PathNode) openListNodes.elementAt(
					i)).costTotal;
			if (smallest > currentLocationNodeCost)
			{
				bestLocationNodeSoFar = (PathNode) openListNodes.elementAt(i);
				smallest = currentLocationNodeCost;
			}
		}
		bestLocationNodeSoFar = null;
	}

	class PathNode
	{
		public int col, row;
		public PathNode parent;
		public int costFromStart = 0;
		public int heuristic = 0;
		/**
		 * costFromStart plus heuristic; pickLowest orders nodes by this value.
		 */
		public int costTotal = 0;
		public PathNode(int col, int row)
		{
			this.col = col;
			this.row = row;
		}
	}

}
