// Stand-in for the commerce server's API: the base class its pipeline engine calls.
package com.cyrinor.beehive.core.capi.pipeline;

/**
 * A step of a pipeline, run by the pipeline engine with the pipeline's dictionary.
 */
public abstract class Pipelet
{
    /**
     * The pipeline goes on with the next step.
     */
    public static final int PIPELET_NEXT = 1;

    /**
     * The pipeline takes its error branch.
     */
    public static final int PIPELET_ERROR = 2;

    /**
     * Runs the pipelet.
     *
     * @param aPipelineDictionary the pipeline's dictionary
     * @return PIPELET_NEXT or PIPELET_ERROR
     * @throws PipeletExecutionException when the pipelet can't run
     */
    public abstract int execute(PipelineDictionary aPipelineDictionary) throws PipeletExecutionException;
}
