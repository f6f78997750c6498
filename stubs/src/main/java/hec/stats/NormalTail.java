package hec.stats;

import hec.frequency.NormalDeviate;

/**
 * Stand-in for the maker's normal-tail function: upper-tail probabilities of the standard normal
 * distribution and their inverse. Written from this project's callers.
 */
public class NormalTail
{
	/** P(Z &gt; z) of the standard normal Z. */
	public static double getDistribution(double z)
	{
		return NormalDeviate.getDistribution(z);
	}

	/** The z whose upper-tail probability is q. */
	public static double getDeviate(double q)
	{
		return NormalDeviate.getDeviate(q);
	}
}
