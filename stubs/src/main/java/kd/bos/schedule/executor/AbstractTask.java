// Stand-in for the Kingdee Cosmic BOS platform: the base of a job class, which the schedule service runs with the job's params.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;

public abstract class AbstractTask {
    public abstract void execute(RequestContext requestContext, Map<String, Object> map);
}
