/*
 * Runs as the scheduled job for a progress calculation. It converts the map's "params" entry to
 * PmtsTaskScheduleParamter by writing it to JSON and reading it back, loads the calculation log by
 * callogid, sets its end time to now and calstatus to "2", and writes it back with update.
 */
package kd.pmc.pmts.business.task.taskschedule.schedule.steps;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.pmc.pmts.business.task.taskschedule.model.PmtsTaskScheduleParamter;

/**
 * 描述 任务进度计算调度任务：结束进度页面为它创建的计算日志
 */
public class PmtsTaskScheduleExcutor extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) {
        // 参数经JSON传递，转回计算参数
        PmtsTaskScheduleParamter param = SerializationUtils.fromJsonString(
                SerializationUtils.toJsonString(map.get("params")), PmtsTaskScheduleParamter.class);
        DynamicObject calclog = BusinessDataServiceHelper.loadSingle(param.getCallogid(), "pmts_taskschedule_log");
        calclog.set("endtime", new Date());
        calclog.set("calstatus", "2");
        // update writes the already-existing log record rather than saving a new one.
        SaveServiceHelper.update(calclog);
    }
}
