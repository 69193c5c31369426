/*
 * Keeps one pool of MarketRate objects per tier count and lends rates from it, reporting metrics
 * under a key. getMarketRate pads the pool list, builds the pool for that tier count on first use,
 * borrows a rate and links it back to this factory. returnMarketRate gives a rate back to the pool
 * picked by its tier count. The pool list and the created counts share indexes, so ensureSize
 * grows both together under the listPool lock.
 */
package com.galtaren.is.message;

import com.galtaren.pipeline.metrics.Metrics;
import com.galtaren.pipeline.metrics.MetricsManager;
import com.galtaren.pool.ArrayListObjectPool;
import com.galtaren.pool.PoolFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Market Rate Pool Factory
 */
public class MarketRatePoolFactory
{
    private static int DEFAULT_POOL_SIZE = 10;
    /**
     * Indexed by tier count; a slot stays null until a rate with that many tiers is first
     * requested.
     */
    private List<ArrayListObjectPool<MarketRate>> listPool =
            new ArrayList<ArrayListObjectPool<MarketRate>>();
    private MarketRateMetrics mrm;

    /**
     * Pool Metrics
     */
    private class MarketRateMetrics implements Metrics
    {
        /**
         * Same indexes as listPool; each slot holds how many rates the factory for that tier count
         * has made, and stays null until make runs.
         */
        List<Integer> borrowedNo = new ArrayList<Integer>();
        String key;

        public MarketRateMetrics(String key)
        {
            this.key = key;
        }

        /**
         * Report metrics
         *
         * @return report
         */
        public StringBuilder report()
        {
            StringBuilder sb = new StringBuilder("MR "); // market rate
            sb.append(key);
            // Emits one "[tiers,created,poolSize]," entry per built pool, so a factory holding
            // pools for 1 and 3 tiers skips index 0 and 2.
            for (int i = 0; i < listPool.size(); i++)
            {
                ArrayListObjectPool<MarketRate> pool = listPool.get(i);
                if (pool != null)
                {
                    sb.append("[").append(i).append(",");
                    sb.append(borrowedNo.get(i)).append(",");
                    sb.append(pool.getSize()).append("],");
                }
            }
            return sb;
        }
    }

    /**
     * Market Rate Factory
     */
    private class MarketRateFactory implements PoolFactory<MarketRate>
    {
        int size;
        int created;
        int recycled;

        /**
         * Construct a factory for a certain size
         *
         * @param tiers no. of tiers
         */
        public MarketRateFactory(int tiers)
        {
            this.size = tiers;
        }

        /**
         * Create a market rate
         *
         * @return market rate
         */
        public MarketRate make()
        {
            MarketRate mr = new MarketRateC(size, size);
            created++;
            // ensureSize has already padded borrowedNo past this index before the factory exists,
            // so set does not run off the end.
            mrm.borrowedNo.set(size, created);
            return mr;
        }

        /**
         * Recycle the market rate
         *
         * @param pooled pooled object
         */
        public void recycle(MarketRate pooled)
        {
            // Only counts returns; the rate is handed back to the pool without being cleared here.
            recycled++;
        }
    }

    /**
     * Market Rate Pool Factory Constructor
     *
     * @param key key
     */
    public MarketRatePoolFactory(String key)
    {
        mrm = new MarketRateMetrics(key);
        // Registered at construction so report can be called for this key from then on.
        MetricsManager.instance().register(mrm);
    }


    /**
     * For tiers 3, the list is padded to four slots, and slot 3 gets a pool whose factory makes
     * MarketRateC(3, 3).
     */
    public MarketRate getMarketRate(int tiers)
    {
        ensureSize(tiers);
        // Read first without the lock; the null case is rechecked inside it so two callers cannot
        // both install a pool for the same tier count.
        ArrayListObjectPool<MarketRate> pool = listPool.get(tiers);
        if (pool == null)
        {
            synchronized (listPool)
            {
                pool = listPool.get(tiers);
                if (pool == null)
                {
                    MarketRateFactory mrf = new MarketRateFactory(tiers);
                    pool = new ArrayListObjectPool<MarketRate>(mrf, DEFAULT_POOL_SIZE);
                    listPool.set(tiers, pool);
                }
            }
        }
        MarketRate borrowObject = pool.syncBorrowObject();
        // Lets the borrowed rate know which factory lent it.
        borrowObject.setPool(this);
        return borrowObject;
    }

    public void returnMarketRate(MarketRate mr)
    {
        int tiers = mr.getNumTiers();
        // A rate whose tier count has no pool is not kept anywhere.
        ArrayListObjectPool<MarketRate> pool = listPool.get(tiers);
        if (pool != null)
            pool.syncReturnObject(mr);
    }

    /**
     * Pad the size of the array
     * @param max
     */
    private void ensureSize(int max)
    {
        synchronized (listPool)
        {
            // Pads up to and including max, so listPool.get(max) is a valid index; borrowedNo is
            // padded in step to keep the indexes matched.
            for (int i = listPool.size(); i <= max; i++)
            {
                listPool.add(null);
                mrm.borrowedNo.add(null);
            }
        }
    }
}
