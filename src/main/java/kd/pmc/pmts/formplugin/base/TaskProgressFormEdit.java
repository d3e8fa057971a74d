/*
 * Shows a progress bar while a project task-schedule calculation runs as a scheduled background
 * job. When the form opens with a serialized job form info, it saves a schedule log and detail
 * record, builds a realtime job carrying the calculation parameters, caches the job info in the
 * page cache and starts the bar polling. Each poll tick either dispatches the job (first tick, no
 * task id yet) or queries the task to update percent and description, finishing when the task
 * ends. State shared between requests lives in page cache keys "isstart", "isfinished",
 * "sch_taskid", "logid" and "jobFormInfo". Stop and background buttons go through confirm dialogs
 * whose answers arrive in confirmCallBack.
 */
package kd.pmc.pmts.formplugin.base;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.orm.ORM;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.BackgroundTaskSubscriber;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.util.CollectionUtils;
import kd.pmc.pmts.business.task.taskschedule.model.PmtsTaskScheduleParamter;

public class TaskProgressFormEdit extends AbstractFormPlugin implements ProgresssListener {

	/**
	 * Set to true only by closeForm; once the bar has started, beforeClosed lets a close through
	 * when this is true.
	 */
	private boolean canClose = false;

	/**
	 * In-memory copy of the job form info; getJobFormInfo replaces it from the page cache whenever
	 * a cached copy exists.
	 */
	private JobFormInfo jobFormInfo;

	@Override
	public void initialize() {
		super.initialize();
	}

	private DynamicObject newDynamicObject(DynamicObjectType type) {
		ORM orm = ORM.create();
		return orm.newDynamicObject(type);
	}

	private DynamicObject newDynamicObject(String type) {
		ORM orm = ORM.create();
		return orm.newDynamicObject(type);
	}

	/**
	 * Ids for business entities come from the ORM, while genDBLongId draws from the DB sequence of
	 * a named table, used here for the scheduler task id.
	 */
	private long genLongId(String type) {
		ORM orm = ORM.create();
		return orm.genLongId(type);
	}

	private long genDBLongId(String type) {
		return DB.genLongId(type);
	}

	/**
	 * Returns null when no job form info can be found, for example when the form was opened
	 * without "pmts_clientjobinfo".
	 */
	private JobInfo getJobInfo() {
		if (jobFormInfo == null) {
			jobFormInfo = getJobFormInfo();
		}

		return jobFormInfo == null ? null : jobFormInfo.getJobInfo();
	}

	private JobFormInfo getJobFormInfo() {
		// The cached copy wins over the field, so after init caches the info with its JobInfo set,
		// every later request reads that version; the custom parameter is parsed only when neither
		// the cache nor the field holds one.
		if (getPageCache().get("jobFormInfo") != null) {
			jobFormInfo = SerializationUtils.fromJsonString(getPageCache().get("jobFormInfo"),
					JobFormInfo.class);
		} else if (jobFormInfo == null) {
			String str = (String) getView().getFormShowParameter().getCustomParam("pmts_clientjobinfo");
			if (StringUtils.isBlank(str)) {
				// 使用脚本执行子任务？参考beforeClosed
				return null;
			}
			jobFormInfo = SerializationUtils.fromJsonString(str, JobFormInfo.class);
		}

		return jobFormInfo;
	}

	/**
	 * 获取调度任务id
	 *
	 * @return
	 */
	private String getTaskId() {

		// A "sch_taskid" custom parameter takes precedence, so if the form was opened with that
		// key, the id stored by setTaskId is never read back.
		return getView().getFormShowParameter().getCustomParams().containsKey("sch_taskid")
				? (String) getView().getFormShowParameter().getCustomParam("sch_taskid") : getPageCache().get("sch_taskid");
	}

	/**
	 * 保存调度任务id
	 *
	 * @param taskId
	 */
	private void setTaskId(String taskId) {
		getPageCache().put("sch_taskid", taskId);
	}

	/**
	 * 进度条是否已经开始
	 *
	 * @return
	 */
	private boolean isStart() {

		String start = getPageCache().get("isstart");
		// A missing value means not started; Boolean.parseBoolean yields true only for the text
		// "true", ignoring case.
		return StringUtils.isBlank(start) ? false : Boolean.parseBoolean(start);
	}

	/**
	 * 设置是否已经开始
	 *
	 * @param start
	 */
	private void setStart(boolean start) {
		getPageCache().put("isstart", String.valueOf(start));
	}

	/**
	 * 进度是否已经完成
	 *
	 * @return
	 */
	private boolean isFinished() {

		String finished = getPageCache().get("isfinished");
		return StringUtils.isBlank(finished) ? false : Boolean.parseBoolean(finished);
	}

	/**
	 * 设置任务已经完成
	 *
	 * @param finished
	 */
	private void setFinished(boolean finished) {
		getPageCache().put("isfinished", String.valueOf(finished));
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		// 注册API等待窗口事件
		ProgressBar bar = (ProgressBar) getView().getControl("progressbarap");
		// Registering this plugin makes onProgress run on every polling tick of the bar.
		bar.addProgressListener(this);
		this.addClickListeners(new String[] { "btnstop", "btnmin" });

	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);

		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		// 初始化页面，获取taskId，判断任务自己是否已经有在执行的任务，如果有，则展示任务状态，启动任务模式，否则展示准备执行模式。
		// 与服务端通信获取内容，与客户端通信只通过ProgressEvent。

		if (StringUtils.isNotBlank(customParams.get("pmts_clientjobinfo"))) {
			// jobFormInfo不为空，走调度流程，显示进度条，进行轮询。
			JobFormInfo jobFormInfo = getJobFormInfo();
			// 设置计算sche任务参数
			init();
			// init has by now saved the log and detail records and cached the job info, so the
			// first tick can dispatch the job.
			startBar();
			// Both buttons stay hidden until a task exists; setButtonVisible reveals them
			// according to the job's stop and background flags.
			getView().setVisible(Boolean.FALSE, new String[] { "btnstop", "btnmin" });
			String taskId = getTaskId();
			// 如果任务id为空，页面初始化，任务未启动，显示启动提示消息
			if (StringUtils.isBlank(taskId)) {
				// 准备启动任务
				setProgressDesc(ResManager.loadKDString("准备启动任务", "TaskProgressFormEdit_1", "bos-schedule-form", new Object[0]));

			} else {
				// 任务已启动，展示任务进度
				TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
				int progress = taskInfo.getProgress();
				// Capped at 99 so the bar never reaches 100 here; 100 is set only in complete just
				// before closing. A task reporting 100 shows as 99.
				if (progress >= 100) {
					progress = 99;
				}

				ProgressBar bar = (ProgressBar) getView().getControl("progressbarap");
				bar.setPercent(progress);
				setProgressDesc(taskInfo.getDesc());

				if (jobFormInfo != null) {
					setButtonVisible(jobFormInfo);
				}
			}

		} else {
			// 还有使用脚本运行子任务。
		}
	}

	private void init() {
		// Detail records are collected here and saved as one batch after the log is saved.
		List<DynamicObject> detailobjs = new ArrayList<>(8);
		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();

		DynamicObject tslObj = BusinessDataServiceHelper.newDynamicObject("pmts_taskschedule_log");
		MainEntityType mEntity = MetadataServiceHelper.getDataEntityType("pmts_taskschedule_log");

		EntryProp entryProp = (EntryProp) mEntity.getProperties().get("entryentity");

		// 创建明细实体对象
		DynamicObjectType entrytype = entryProp.getDynamicCollectionItemPropertyType();

		// The log id is generated before saving and cached under "logid" so dispatchTask can
		// reload this log and write the dispatched task id into it.
		Long id = genLongId("pmts_taskschedule_log");
		getPageCache().put("logid", String.valueOf(id));
		tslObj.set("id", id);
		// 生成编号
		String number = CodeRuleServiceHelper.getNumber("pmts_taskschedule_log", tslObj, String.valueOf(customParams.get("orgid")));
		// The number comes from the code rule for the log entity, evaluated for the organization
		// in "orgid".
		tslObj.set("number", number);
		tslObj.set("scheme", customParams.get("scmId"));
		tslObj.set("org", customParams.get("orgid"));
		tslObj.set("datatime", new Date());
		tslObj.set("excutor", RequestContext.get().getCurrUserId());
		tslObj.set("calstatus", "1");
		tslObj.set("starttime", new Date());
		tslObj.set("status", "A");
		tslObj.set("enable", "1");

		DynamicObjectCollection tslEntrys = tslObj.getDynamicObjectCollection("entryentity");

		// 新增明细实体
		DynamicObject tslEntry = newDynamicObject(entrytype);
		tslEntry.set("project", customParams.get("projectid"));

		// 初始化参数
		PmtsTaskScheduleParamter pmtsParam = new PmtsTaskScheduleParamter();


		DynamicObject taskScheme = BusinessDataServiceHelper.loadSingle(customParams.get("scmId"), "pmts_taskscheme");
		DynamicObject detailObj = newDynamicObject("pmts_taskschedule_detail");
		long detailid = genLongId("pmts_taskschedule_detail");

		detailObj.set("id", detailid);
		detailObj.set("project", customParams.get("projectid"));
		detailObj.set("org", customParams.get("orgid"));

		// 设置计算参数
		pmtsParam.setDatatime(new Date().getTime());
		// The plan parameter is the id of the task scheme loaded from "scmId".
		pmtsParam.setPlanparam(taskScheme.getLong("id"));
		// 是否按工时计算
		if(Objects.nonNull(taskScheme.get("caltype")) && StringUtils.equals(taskScheme.getString("caltype"),"2")){
			// Hour-based calculation is switched on only when the scheme's caltype is "2";
			// otherwise the parameter keeps its default.
			pmtsParam.setCalbyhour(true);
		}
		// projectid is cast straight to Long, so any other type throws ClassCastException, while
		// orgid and plantype are parsed from their text and throw NumberFormatException if that
		// text is not a number.
		pmtsParam.setProjectid((Long) customParams.get("projectid"));
		pmtsParam.setOrgid(Long.parseLong(customParams.get("orgid").toString()));
		pmtsParam.setDelaytype(taskScheme.getString("calendargroup"));
		pmtsParam.setLogictype(taskScheme.getString("logicgroup"));
		pmtsParam.setIsusehopetime(taskScheme.getBoolean("isexpectdate"));
		pmtsParam.setCrossgroup(taskScheme.getString("crossgroup"));
		pmtsParam.setStartTime(System.currentTimeMillis());
		// The calculation log id ties the executor's run to the log record built here.
		pmtsParam.setCallogid(id);		//计算日志id
		pmtsParam.setPlanTypeid(Long.parseLong(customParams.get("plantype").toString()));
		pmtsParam.setWbsid((Set<Long>) customParams.get("wbsId"));		//前台wbsid

		// 创建调度任务
		JobInfo jobInfo = new JobInfo();
		jobInfo.setRunByLang(Lang.get());
		jobInfo.setAppId("pmts");
		jobInfo.setJobType(JobType.REALTIME);
		jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
		jobInfo.setName("PmtsTask Schedule");
		// The job id is a random UUID, distinct from the numeric task id below.
		String objid = UUID.randomUUID().toString();
		jobInfo.setId(objid);
		// The task id is pre-generated from the T_SCH_TASK sequence and written to both the detail
		// and the log entry; dispatchTask later overwrites only the log entry's taskid with the id
		// that dispatch returns.
		String taskId = String.valueOf(genDBLongId("T_SCH_TASK"));
		jobInfo.setTaskId(taskId);
		// The executor class is named by string, so renaming that class requires changing this
		// text.
		jobInfo.setTaskClassname("kd.pmc.pmts.business.task.taskschedule.schedule.steps.PmtsTaskScheduleExcutor");
		Map<String, Object> params = new HashMap<>();
		// The calculation parameters travel to the executor under the key "params".
		params.put("params", pmtsParam);
		jobInfo.setParams(params);

		// 明细编号
		StringBuilder numBd = new StringBuilder();
		// 设置编号
		DecimalFormat df = new DecimalFormat("00");

		// The detail number is the log number plus "_" and a two-digit index, so a log numbered N
		// gives N_01.
		numBd.append(number).append("_").append(df.format(1));
		detailObj.set("number", numBd.toString());
		detailObj.set("calclog", id);		//日志id
		detailObj.set("taskid", taskId);
		detailObj.set("status", "A");
		detailObj.set("enable", "1");

		detailobjs.add(detailObj);

		// Links the entry row to the detail through the detail's primary key, which is the
		// detailid set above.
		tslEntry.set("detail", detailObj.getPkValue());
		tslEntry.set("taskid", taskId);

		tslEntrys.add(tslEntry);

		// 保存数据
		SaveServiceHelper.save(new DynamicObject[] { tslObj });
		// Saved after the log so the detail's calclog value refers to a log that is already
		// stored.
		SaveServiceHelper.save(detailobjs.toArray(new DynamicObject[detailobjs.size()]));
		// 设置任务
		jobFormInfo.setJobInfo(jobInfo);

		// Relies on the field having been filled by getJobFormInfo, which afterBindData calls
		// before init; the serialized copy is what later requests read.
		getPageCache().put("jobFormInfo", SerializationUtils.toJsonString(jobFormInfo));
	}

	/**
	 * 调度任务
	 */
	private void disTask() {

		// Dispatches the cached job, stores the returned task id on the log's first entry and in
		// the page cache, then moves to background even when no job info exists.
		JobFormInfo jobFormInfo = getJobFormInfo();
		if (jobFormInfo != null) {
			// The app id falls back to the form's service app id when blank; init already sets it
			// to "pmts".
			if (StringUtils.isBlank(jobFormInfo.getJobInfo().getAppId())) {
				jobFormInfo.getJobInfo().setAppId(getView().getFormShowParameter().getServiceAppId());
			}
			String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
			//修改任务id
			Long tasklogid = Long.parseLong(getPageCache().get("logid"));
			DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(tasklogid, "pmts_taskschedule_log");
			DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
			if (CollectionUtils.isNotEmpty(entryentity)){
				entryentity.get(0).set("taskid",taskId);
			}
			SaveServiceHelper.update(dynamicObject);
			setTaskId(taskId);
			setButtonVisible(jobFormInfo);
		}
		// 转到后台运行
		doTranBackground();
	}

	@Override
	public void click(EventObject e) {
		// Routes the two registered buttons to their confirm dialogs.
		Control source = (Control) e.getSource();
		if (StringUtils.equals(source.getKey(), "btnstop")) {
			stop();
		} else if (StringUtils.equals(source.getKey(), "btnmin")) {
			tranBackground();
		}
	}

	@Override
	public void onProgress(ProgressEvent e) {
		String taskId = getTaskId();
		boolean start = isStart();
		// The flag is set before any dispatch, so only the very first tick can dispatch, and from
		// then on beforeClosed stops cancelling every close.
		setStart(true);
		// A tick that is not the first but still has no task id does nothing.
		if (!start && StringUtils.isBlank(taskId)) {
			// 如果已经显示等待窗口，taskId为空，则调度执行
			dispatchTask();

		} else if (!StringUtils.isBlank(taskId)) {
			// 查询任务状态，如果任务已经完成，但是页面未关闭，则派发进度条100可以让页面关闭。
			// 如果定时器调用时任务没有完成，则刷新进度。
			TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
			// An ended task is handed to complete, which needs two ended ticks to close the form.
			if (taskInfo.isTaskEnd()) {
				complete(taskInfo, e);
			} else {
				int progress = taskInfo.getProgress();
				// Same cap as in afterBindData: a reported 100 is shown as 99 until complete runs.
				if (progress >= 100) {
					progress = 99;
				}
				String desc = taskInfo.getDesc();
				// The percent reaches the bar through the event rather than through the control.
				e.setProgress(progress);

				if (StringUtils.isNotBlank(desc)) {
					setProgressDesc(desc);
				}
			}
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		// 如果进度条已经开始，如果从代码中手动关闭，直接关闭。如果手动关闭，则首先判断任务是否已经完成，如果已经完成，再判断任务是否可以关闭。
		// 如果还未完成，则弹出窗口提示任务进度。否则，任务已经完成，进行关闭。
		if (!this.isStart()) {
			// 取消关闭
			e.setCancel(true);
		} else {
			// Before the first tick every close is cancelled; afterwards a user close on an
			// unfinished task with a task id becomes a stop prompt, a background prompt, or a
			// plain cancel, in that order of preference, while a blank task id lets the close go
			// through.
			if (!this.canClose && !this.isFinished()) {
				JobFormInfo jobFormInfo = this.getJobFormInfo();
				if (jobFormInfo == null) {
					// 使用脚本执行子任务？
				} else {
					String taskId = this.getTaskId();
					if (!StringUtils.isBlank(taskId)) {
						if (jobFormInfo.isCanStop()) {
							this.stop();
							e.setCancel(true);
						} else if (jobFormInfo.isCanBackground()) {
							this.tranBackground();
							e.setCancel(true);
						} else {
							e.setCancel(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Any answer other than Yes restarts polling, which was paused when the dialog opened; Yes on
	 * "continue_background" moves to background, and Yes on any other callback id stops the task.
	 */
	public void confirmCallBack(MessageBoxClosedEvent evt) {
		// 如果向继续执行，则启动进度条，继续执行后续流程，否则，向窗口派发进度条进度为100，使进度条结束，页面关闭。
		if (evt.getResult() != MessageBoxResult.Yes) {
			this.startBar();
		} else {
			if (StringUtils.equals(evt.getCallBackId(), "continue_background")) {
				this.doTranBackground();
			} else {
				this.doStop();
			}
		}
	}

	/**
	 * 开始进度条轮询
	 */
	private void startBar() {
		ProgressBar bar = (ProgressBar) getView().getControl("progressbarap");
		bar.start();
	}

	/**
	 * 结束进度条轮询
	 */
	private void stopBar() {
		ProgressBar bar = (ProgressBar) getView().getControl("progressbarap");
		bar.stop();
	}

	/**
	 * 关闭当前页面
	 */
	private void closeForm() {
		// Set before closing so beforeClosed lets this close through; the page id is registered
		// with the client proxy under the current task id.
		canClose = true;
		TaskClientProxy.setProgressPageId(this.getTaskId(), this.getView().getPageId());
		getView().close();
	}

	/**
	 * 调度任务
	 */
	private void dispatchTask() {

		// Called from the first poll tick once the bar has started.
		JobFormInfo jobFormInfo = getJobFormInfo();
		if (jobFormInfo != null) {
			if (StringUtils.isBlank(jobFormInfo.getJobInfo().getAppId())) {
				jobFormInfo.getJobInfo().setAppId(getView().getFormShowParameter().getServiceAppId());
			}
			// dispatch returns the scheduler's task id, which replaces the id pre-generated in
			// init on the log entry.
			String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
			//修改任务id
			Long tasklogid = Long.parseLong(getPageCache().get("logid"));
			DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(tasklogid, "pmts_taskschedule_log");
			DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
			if (CollectionUtils.isNotEmpty(entryentity)) {
				// Only the first entry is updated; init creates exactly one.
				entryentity.get(0).set("taskid", taskId);
			}
			SaveServiceHelper.update(dynamicObject);
			// Storing the id makes later ticks query this task instead of dispatching again.
			setTaskId(taskId);
			setButtonVisible(jobFormInfo);
			// 转到后台运行
 			doTranBackground();
		}
	}

	private void complete(TaskInfo taskInfo, ProgressEvent e) {
		// The earlier flag value is read before setting it, so the first ended tick shows 99 and
		// "finished", and the next ended tick returns the result and closes. A failed task instead
		// shows an error and stops polling.
		boolean isFinished = this.isFinished();
		this.setFinished(true);
		if (StringUtils.equalsIgnoreCase("FAILED", taskInfo.getStatus())) {
			// 任务失败，提示错误信息并停止进度条
			if (isShowStackTrace()) {
				// The raw failure reason is shown only when stack traces are enabled; otherwise a
				// generic notification points to the log.
				this.getView().showErrMessage(taskInfo.getFailureReason(), "");
			} else {
				String errMsg = ResManager.loadKDString("任务执行出错，详情请查阅日志", "TaskProgressFormEdit_2", "bos-schedule-form", new Object[0]);
				this.getView().showErrorNotification(errMsg);
			}
			this.stopBar();
		} else {
			if (!isFinished) {
				e.setProgress(99);
				this.setProgressDesc(ResManager.loadKDString("任务执行完毕", "TaskProgressFormEdit_3", "bos-schedule-form", new Object[0]));
			} else {
				this.returnResult(null);
				// Task info goes back to the parent only when the status is COMPLETED; other ended
				// statuses close the form without data.
				if (StringUtils.equalsIgnoreCase("COMPLETED", taskInfo.getStatus())) {
					this.returnResult(taskInfo);
				}

				this.stopBar();
				e.setProgress(100);
				this.closeForm();
			}
		}
	}

	private void stop() {

		// The callback id "continue_stop" routes a Yes answer in confirmCallBack to doStop.
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("continue_stop", this);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		// The Cancel button is relabelled "continue" and Yes "stop", so keeping the task running
		// is the non-Yes path.
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("继续执行", "TaskProgressFormEdit_4", "bos-schedule-form", new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("终止执行", "TaskProgressFormEdit_5", "bos-schedule-form", new Object[0]));
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		String msg = ResManager.loadKDString("任务还没有执行完毕，您是否确认要终止执行？", "TaskProgressFormEdit_6", "bos-schedule-form", new Object[0]);
		this.getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
		// Polling pauses while the dialog is open; confirmCallBack restarts it unless the user
		// chooses Yes.
		this.stopBar();
	}

	private void doStop() {
		this.startBar();
		String taskId = this.getTaskId();
		if (!StringUtils.isBlank(taskId)) {
			// Stops the task in the scheduler and suspends it in the client proxy, passing the
			// field copy of the job form info.
			ScheduleServiceHelper.stopTask(taskId);
			TaskClientProxy.suspend(this.jobFormInfo,taskId);
		}
		getView().close();
	}

	private void tranBackground() {
		// The callback id "continue_background" routes a Yes answer in confirmCallBack to
		// doTranBackground.
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("continue_background", this);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "TaskProgressFormEdit_7", "bos-schedule-form", new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("后台执行", "TaskProgressFormEdit_8", "bos-schedule-form", new Object[0]));
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		String msg = ResManager.loadKDString("任务还没有执行完毕，您是否确认要转入后台执行？", "TaskProgressFormEdit_9", "bos-schedule-form", new Object[0]);
		this.getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
		this.stopBar();
	}

	private void doTranBackground() {
		// 转入后台运行。
		this.closeForm();
		String taskId = this.getTaskId();
		if (!StringUtils.isBlank(taskId)) {
			TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
			taskInfo.setId(taskId);
			// The proxy entry and monitor are added only when the proxy does not already track
			// this task, so repeated background requests do not start duplicate monitors.
			if (!TaskClientProxy.isExistTask(taskId)) {
				TaskClientProxy.addTask(this.getView(), this.getJobFormInfo(), taskInfo);
				BackgroundTaskSubscriber subscriber = new BackgroundTaskSubscriber(RequestContext.get(), this.getJobFormInfo(), taskId);
				// The monitor runs once on the named pool and follows the task after the form has
				// closed.
				ThreadPools.executeOnce("task-background-monitor", subscriber);
			}

		}
	}

	private void setProgressDesc(String desc) {
		Label lblDesc = (Label) this.getControl("lblprogress");
		lblDesc.setText(desc);
	}

	private void setButtonVisible(JobFormInfo jobFormInfo) {
		// Only reveals buttons and never hides them, so buttons hidden in afterBindData stay
		// hidden when a flag is false.
		if (jobFormInfo.isCanStop()) {
			this.getView().setVisible(Boolean.TRUE, new String[]{"btnstop"});
		}

		if (jobFormInfo.isCanBackground()) {
			this.getView().setVisible(Boolean.TRUE, new String[]{"btnmin"});
		}

	}

	private void returnResult(TaskInfo taskInfo) {
		Map<String, String> result = packageReturnResult(taskInfo);
		if (result != null) {
			this.getView().returnDataToParent(result);
		}

	}

	public static Map<String, String> packageReturnResult(TaskInfo taskInfo) {
		// A null task yields a null map, which returnResult skips; otherwise the map holds the
		// task as JSON under "taskinfo" and its end flag as text under "taskend".
		if (taskInfo == null) {
			return null;
		} else {
			Map<String, String> result = new HashMap<>();
			if (taskInfo != null) {
				String taskInfoStr = SerializationUtils.toJsonString(taskInfo);
				result.put("taskinfo", taskInfoStr);
				result.put("taskend", String.valueOf(taskInfo.isTaskEnd()));
			}

			return result;
		}
	}

	private static boolean isShowStackTrace() {
		// The system property "exception_showstacktrace" set to "true" wins; otherwise the cached
		// public parameter "showstacktrace" decides, and the default is false when the cache is
		// empty or lacks the key.
		String showStackTrace = System.getProperty("exception_showstacktrace");
		if (showStackTrace != null && "true".equals(showStackTrace)) {
			return true;
		} else {
			Map<String, Object> cache = SystemParamServiceHelper.loadPublicParametersFromCache();
			if (cache != null && cache.size() > 0) {
				Object isShowStackTrace = cache.get("showstacktrace");
				if (isShowStackTrace != null) {
					return (Boolean) isShowStackTrace;
				}
			}

			return false;
		}
	}
}
