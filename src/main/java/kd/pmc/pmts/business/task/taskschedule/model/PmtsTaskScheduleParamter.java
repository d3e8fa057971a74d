/*
 * Holds the settings of one progress calculation: data time, plan parameter, project,
 * organization, plan type, delay and logic types, the WBS set, and the id of its calculation log.
 * PmtsTaskScheduleExcutor rebuilds it from the job's parameters through JSON. Only callogid has a
 * getter, which the executor uses to find the log it finishes.
 */
package kd.pmc.pmts.business.task.taskschedule.model;

import java.util.Set;

/**
 * 描述 任务进度计算参数，随调度任务参数以JSON传递
 */
public class PmtsTaskScheduleParamter {
    private long datatime;

    private long planparam;

    private boolean calbyhour;

    /**
     * This is boxed, unlike orgid, so it can hold null when no project is given. Primitive fields
     * stay 0 or false until set.
     */
    private Long projectid;

    private long orgid;

    private String delaytype;

    private String logictype;

    private boolean isusehopetime;

    private String crossgroup;

    private long startTime;

    /**
     * The id of the pmts_taskschedule_log record that the executor loads and closes.
     */
    private long callogid;

    private long planTypeid;

    /**
     * The set of WBS ids the calculation covers.
     */
    private Set<Long> wbsid;

    public void setDatatime(long datatime) {
        this.datatime = datatime;
    }

    public void setPlanparam(long planparam) {
        this.planparam = planparam;
    }

    public void setCalbyhour(boolean calbyhour) {
        this.calbyhour = calbyhour;
    }

    public void setProjectid(Long projectid) {
        this.projectid = projectid;
    }

    public void setOrgid(long orgid) {
        this.orgid = orgid;
    }

    public void setDelaytype(String delaytype) {
        this.delaytype = delaytype;
    }

    public void setLogictype(String logictype) {
        this.logictype = logictype;
    }

    public void setIsusehopetime(boolean isusehopetime) {
        this.isusehopetime = isusehopetime;
    }

    public void setCrossgroup(String crossgroup) {
        this.crossgroup = crossgroup;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCallogid() {
        return callogid;
    }

    public void setCallogid(long callogid) {
        this.callogid = callogid;
    }

    public void setPlanTypeid(long planTypeid) {
        this.planTypeid = planTypeid;
    }

    public void setWbsid(Set<Long> wbsid) {
        this.wbsid = wbsid;
    }
}
