package com.quanevan.common.tracking;

/**
 * One timed step. An endMillis of 0 means the step is still running.
 */
public class TrackItem
{
    public String label;

    public long startMillis;
    public long endMillis = 0;

    @Override
    public String toString()
    {
        final String formatter;
        long elapse;
        // A finished item reports end minus start. A running item reports its elapsed time against
        // the local clock, which set startMillis, at the moment it is formatted.
        if (endMillis != 0)
        {
            formatter = "Finshed time: %f , %s";
            elapse = endMillis - startMillis;
        }
        else
        {
            long now = System.currentTimeMillis();
            elapse = now - startMillis;
            formatter = "Running timeEst: %f , %s";
        }

        // %f prints six decimals, e.g. 2500 ms gives "2.500000".
        return String.format(formatter, elapse * 0.001, label);
    }
}
