/*
 * Runs one HTTP POST request off the UI thread for each request type the parent app supports, then
 * reports the response text back to a listener. The constructor stores the request type, listener
 * and parameter map. On execute(), onPreExecute tells the listener the task has started.
 * doInBackground then switches on taskType, copies the needed map entries into form fields, picks
 * a UrlConfigs endpoint and calls NetHelper.sendDataByPost, keeping the reply in mTaskResult.
 * onPostExecute or onCancelled then runs on the UI thread; either one drops the task from the
 * optional shared taskContainer list, and only onPostExecute calls the listener.
 */
package com.alravio.guard.http;

import android.os.AsyncTask;
import android.util.Log;

import com.alravio.guard.helper.NetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求异步任务类
 *
 */
public class Task extends AsyncTask<String, Void, String> {
    /**
     * Optional list that the caller assigns after construction to track in-flight tasks; when it
     * is non-null the task removes itself on finish or cancel, and when it is null no tracking
     * happens.
     */
    public ArrayList<Task> taskContainer;
    /**
     * Chooses the branch in doInBackground and is passed back in both listener callbacks, so one
     * listener can tell several request types apart.
     */
    public TaskType taskType;
    /**
     * Raw response text, written on the background thread and read in onPostExecute on the UI
     * thread; AsyncTask orders these so the write is visible. It stays null when no branch
     * matches.
     */
    private String mTaskResult;
    /**
     * Form fields for the current request; each branch clears it and then appends in a fixed
     * order, and the index-based log lines below depend on that order.
     */
    private List<NameValuePair> nameValuePair;// 节点
    /**
     * Receives taskStarted and taskFinished; set to null on cancel so that a cancelled task never
     * calls back.
     */
    private TaskListener mTaskListener;
    /**
     * Caller-supplied inputs; every key a branch reads must be present, because each value has
     * toString() called on it and a missing key throws NullPointerException on the background
     * thread.
     */
    private HashMap<String, Object> mTaskParams;

    public static String SERVICE_IP = "http://parent-service.example:780/protector/parentApp";

    /**
     * 构造函数（初始化参数）
     *
     * @param type   请求类型
     * @param taskMb 回调协议对象
     * @param param  请求参数键值对
     */
    public Task(TaskType type, TaskListener taskMb, HashMap<String, Object> param) {
        // The map is stored by reference, so changes the caller makes before doInBackground reads
        // it show up in the request.
        super();
        taskType = type;
        mTaskListener = taskMb;
        mTaskParams = param;
        // Each task gets its own list, so tasks running at the same time never share form fields.
        nameValuePair = new ArrayList<NameValuePair>();
    }

    /**
     * After cancel(), AsyncTask calls this instead of onPostExecute; clearing the listener here
     * means that no taskFinished callback is ever made for a cancelled task.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        mTaskListener = null;
        if (taskContainer != null) {
            taskContainer.remove(this);
        }
    }

    /**
     * The result argument is the value doInBackground returned, which equals mTaskResult; the
     * listener is notified before the task leaves taskContainer, so inside the callback the task
     * is still listed.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null != mTaskListener) {
            mTaskListener.taskFinished(taskType, mTaskResult);
            // Prints the listener object to standard output after every delivered callback.
            System.out.println("jumptestmtasklistener=" + mTaskListener);
        }

        if (taskContainer != null) {
            taskContainer.remove(this);
        }
    }

    /**
     * Runs on the UI thread before doInBackground starts, so the listener can show progress before
     * any network work begins.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != mTaskListener) {
            mTaskListener.taskStarted(taskType);
        }
    }

    /**
     * No progress is ever published, so this only defers to the superclass.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * The execute() arguments are ignored; all input comes from mTaskParams, and the returned
     * string becomes the argument of onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        // Left null only when the default branch runs, and in that case it is never used.
        String requestUrl = null;

        // A null taskType would throw here, on the background thread, before any request is built.
        switch (taskType) {


            case Task_Login: {


                // Clearing first ensures only this request's fields are sent; login sends
                // PhoneNumber and then Password.
                nameValuePair.clear();
                // 先设置ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                // 设置pwd
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));

                // Each branch pairs its field list with one fixed endpoint constant.
                requestUrl = UrlConfigs.PARENT_LOGIN_URL;
                // Runs on the background thread; whatever string NetHelper returns becomes the
                // task's result unchanged.
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }

            // Fetches the app list with paging and sorting sent as body fields, not in the URL.
            case Task_GetAppList: {


                nameValuePair.clear();
                // 先设置ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                // 设置pwd
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                // CommandUUID comes from the caller and is sent as is; this class never generates
                // one.
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));
                // For example, count=20 and page=1 in the map become the form fields count=20 and
                // page=1.
                nameValuePair.add(new BasicNameValuePair("count", mTaskParams
                        .get("count").toString()));
                nameValuePair.add(new BasicNameValuePair("page", mTaskParams
                        .get("page").toString()));
                nameValuePair.add(new BasicNameValuePair("sort", mTaskParams
                        .get("sort").toString()));
                // The sort and order values go through toString(), so the caller chooses their
                // text form.
                nameValuePair.add(new BasicNameValuePair("order", mTaskParams
                        .get("order").toString()));

                requestUrl = UrlConfigs.GET_APP_LIST_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }


            // Changes the security password: the phone number, the current Password and
            // NewPassword go in that order.
            case Task_SetSecurityPW: {//设置安全密码

                nameValuePair.clear();
                // 先设置ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                // 设置pwd
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                // 设置pwdnew
                nameValuePair.add(new BasicNameValuePair("NewPassword", mTaskParams
                        .get("NewPassword").toString()));

                // Index 0 holds PhoneNumber because it was appended first after the clear.
                Log.e("hmw", "电话=" + nameValuePair.get(0).getValue());

                requestUrl = UrlConfigs.SET_SECURITY_PASSWORD_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }


            // Reads the lowercase map key phoneNumber but sends it as the field PhoneNumber, so
            // callers of this type must use the lowercase key.
            case Task_SendVerifyCode: {//发送验证码


                nameValuePair.clear();
                // 先设置ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("phoneNumber").toString()));
                // ForgetPwd is forwarded as its toString() text; the same field also goes with the
                // resend and forget-password requests.
                nameValuePair.add(new BasicNameValuePair("ForgetPwd", mTaskParams
                        .get("ForgetPwd").toString()));

                // Reads the same lowercase key a second time, for the log line only.
                Log.e("hmw", "phoneNumber===="
                        + mTaskParams.get("phoneNumber").toString());

                requestUrl = UrlConfigs.SEND_VERIFY_CODE_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);


                break;
            }


            // Unlike the send case, this one reads the capitalised key PhoneNumber.
            case Task_ResendVerifyCode: {//重新发送验证码


                nameValuePair.clear();
                // 先设置ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("ForgetPwd", mTaskParams
                        .get("ForgetPwd").toString()));


                // Same fields as the send case, but a separate endpoint.
                requestUrl = UrlConfigs.RESEND_VERIFY_CODE_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);


                break;
            }


            // Checks a received code: only the phone number and VerificationCode are sent, with no
            // password.
            case Task_CheckVerifyCode: {//验证验证码


                nameValuePair.clear();
                //ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                //code
                nameValuePair.add(new BasicNameValuePair("VerificationCode", mTaskParams
                        .get("VerificationCode").toString()));


                // The reply text goes back unparsed; the listener decides whether the code was
                // accepted.
                requestUrl = UrlConfigs.CHECK_VERIFY_CODE_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);


                break;
            }


            // Sets a password and logs in with a single request, sending the phone number, the
            // verification code and the new Password.
            case Task_LoginNow: {//设置密码并且登录


                nameValuePair.clear();
                // 先设置ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                //code
                nameValuePair.add(new BasicNameValuePair("VerificationCode", mTaskParams
                        .get("VerificationCode").toString()));

                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));

                // Index 0 is PhoneNumber, appended first in this branch.
                Log.e("hmw", "PhoneNumber==" + nameValuePair.get(0).getValue());


                requestUrl = UrlConfigs.SET_PASSWORD_AND_LOGIN_NOW;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }


            // Sends the account fields plus StartTime, EndTime, CycleTime, OperationType and
            // Remark; every one of them must be in the map, including Remark.
            case Task_setLockTime: {//设置锁屏时间

                nameValuePair.clear();
                // 先设置ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                // 设置pwd
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));

                // Time values go through toString(), so their format is whatever the caller puts
                // in the map.
                nameValuePair.add(new BasicNameValuePair("StartTime", mTaskParams
                        .get("StartTime").toString()));
                nameValuePair.add(new BasicNameValuePair("EndTime", mTaskParams
                        .get("EndTime").toString()));
                nameValuePair.add(new BasicNameValuePair("CycleTime", mTaskParams
                        .get("CycleTime").toString()));
                nameValuePair.add(new BasicNameValuePair("OperationType", mTaskParams
                        .get("OperationType").toString()));
                nameValuePair.add(new BasicNameValuePair("Remark", mTaskParams
                        .get("Remark").toString()));

                // Sends the lock-time settings to the endpoint named by
                // UrlConfigs.LOCK_NET_TIME_URL.
                requestUrl = UrlConfigs.LOCK_NET_TIME_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }

            // Adds apps to the blacklist; Identifiers travels as one field holding the toString()
            // of the map value.
            case Task_setChildAppBlack: {//设置应用黑名单

                nameValuePair.clear();
                // 先设置ph
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                // 设置pwd
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));

                // If the caller passes a collection, its toString() text is what gets sent, so the
                // caller should format it beforehand.
                nameValuePair.add(new BasicNameValuePair("Identifiers", mTaskParams
                        .get("Identifiers").toString()));

                requestUrl = UrlConfigs.APP_BLACKLIST_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }


            // Starts the forgot-password flow with the phone number and the ForgetPwd value.
            case Task_ForgetPassword: {// 忘记密码

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("ForgetPwd", mTaskParams
                        .get("ForgetPwd").toString()));


                // Index 1 is ForgetPwd, the second field appended.
                Log.e("hmw", "ForgetPwd=" + nameValuePair.get(1).getValue());

                requestUrl = UrlConfigs.ACTIVE_FORGET_PASSWORD_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);


                break;
            }


            // Resets the password by pairing the verification code with NewPassword; the old
            // password is not sent.
            case Task_resetPassword: {// 密码重置


                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("VerificationCode", mTaskParams
                        .get("VerificationCode").toString()));
                nameValuePair.add(new BasicNameValuePair("NewPassword", mTaskParams
                        .get("NewPassword").toString()));

                requestUrl = UrlConfigs.RESET_PASSWORD_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);


                break;
            }

            // Fetches the family number list with just the phone number and password.
            case Task_getFamilyNumber: {// 获取家长设置的号码列表

                nameValuePair.clear();
                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                // Logs the phone number read straight from the map.
                Log.e("hmw", "PhoneNumberhhhhhh===" + mTaskParams
                        .get("PhoneNumber").toString());
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                requestUrl = UrlConfigs.GET_FAMILY_NUMBER_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);
                break;
            }

            // Deletes entries; IDs is one field, sent as the toString() of the map value.
            case Task_deleteFamilyNumber: {// 删除家长设置的号码列表

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));
                nameValuePair.add(new BasicNameValuePair("IDs", mTaskParams
                        .get("IDs").toString()));
                requestUrl = UrlConfigs.DELETE_FAMILY_NUMBER_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }

            // Adds numbers; FamilyNumberList travels as the toString() of its map value.
            case Task_addFamilyNumber: {//  添加号码列表

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));
                nameValuePair.add(new BasicNameValuePair("FamilyNumberList", mTaskParams
                        .get("FamilyNumberList").toString()));

                requestUrl = UrlConfigs.ADD_FAMILY_NUMBER_URL;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);


                break;
            }


            // Fetches the child location list, with paging and sorting sent as body fields.
            case Task_getChildLocation: {//    获取位置列表


                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));
                // Here page comes before count, but form field order does not change the values.
                nameValuePair.add(new BasicNameValuePair("page", mTaskParams
                        .get("page").toString()));
                nameValuePair.add(new BasicNameValuePair("count", mTaskParams
                        .get("count").toString()));
                nameValuePair.add(new BasicNameValuePair("sort", mTaskParams
                        .get("sort").toString()));
                nameValuePair.add(new BasicNameValuePair("order", mTaskParams
                        .get("order").toString()));


                // Sends the location-list request to UrlConfigs.GET_CHILD_LOCATION.
                requestUrl = UrlConfigs.GET_CHILD_LOCATION;
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);
                break;

            }


            // The account fields go in the body, while paging and sorting go in the query string.
            case Task_getChildInstalledApp: {//  获取安装应用列表


                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));

                // Appends the values raw, with no URL encoding, straight after the base string, so
                // the base must already end in a query separator. For example page=1, count=20,
                // sort=name, order=asc gives INSTALL_APPS + "page=1&count=20&sort=name&order=asc".
                requestUrl = UrlConfigs.INSTALL_APPS + "page=" + mTaskParams.get("page").toString()
                        + "&count=" + mTaskParams.get("count").toString() + "&sort=" + mTaskParams
                        .get("sort").toString()
                        + "&order=" + mTaskParams.get("order").toString();


                // Even with a query string, the request is still a POST carrying the body fields.
                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;

            }


            // Fetches per-app network traffic, with paging in the query string as in the
            // installed-app case.
            case Task_getChildNet: {//用某种App联网的流量列表


                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));

                // Built the same way as in the installed-app case, on GET_CHILD_NET_URL.
                requestUrl = UrlConfigs.GET_CHILD_NET_URL + "page=" + mTaskParams.get("page").toString()
                        + "&count=" + mTaskParams.get("count").toString() + "&sort=" + mTaskParams
                        .get("sort").toString()
                        + "&order=" + mTaskParams.get("order").toString();


                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;

            }


            // Builds exactly the same URL and fields as Task_getChildNet, so the server sees no
            // difference between the two types.
            case Task_getNetTest: {//联网测试


                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));

                // page, count, sort and order must all be in the map, or toString() throws.
                requestUrl = UrlConfigs.GET_CHILD_NET_URL + "page=" + mTaskParams.get("page").toString()
                        + "&count=" + mTaskParams.get("count").toString() + "&sort=" + mTaskParams
                        .get("sort").toString()
                        + "&order=" + mTaskParams.get("order").toString();


                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;

            }


            // Deletes one lock-time entry, chosen by Id.
            case Task_delLockTime: {//删除定时的时间
                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));

                nameValuePair.add(new BasicNameValuePair("Id", mTaskParams
                        .get("Id").toString()));

                // Sends the delete to UrlConfigs.DELETE_LOCKTIME.
                requestUrl = UrlConfigs.DELETE_LOCKTIME;

                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }

            // Removes apps from the blacklist; it takes the same fields as adding them, but goes
            // to a different endpoint.
            case task_recoverblackApp: {//删除黑名单应用

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));


                nameValuePair.add(new BasicNameValuePair("Identifiers", mTaskParams
                        .get("Identifiers").toString()));

                // Sends the removal to UrlConfigs.RECOVER_BLACK_APP_URL.
                requestUrl = UrlConfigs.RECOVER_BLACK_APP_URL;

                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);
                break;
            }

            // Reads the current blacklist with only the phone number and password.
            case task_getBlackApp: {//获取黑名单应用

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));

                requestUrl = UrlConfigs.GET_CHILD_BLACK_APP_URL;

                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);
                break;
            }

            // Refreshes the child's app list, with paging in the query string and the account
            // fields in the body.
            case Task_refreshApp: {//刷新获取孩子端的应用列表

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));

                // The URL takes the same parameter order as the installed-app case, but is built
                // on REFRESH_APP_URL.
                requestUrl = UrlConfigs.REFRESH_APP_URL + "page=" + mTaskParams.get("page").toString()
                        + "&count=" + mTaskParams.get("count").toString() + "&sort=" + mTaskParams
                        .get("sort").toString()
                        + "&order=" + mTaskParams.get("order").toString();


                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }

            // The only branch that needs no account fields; it sends Version, OSType and
            // BundleVersion.
            case task_checkVersion: {//检查版本

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("Version", mTaskParams
                        .get("Version").toString()));
                nameValuePair.add(new BasicNameValuePair("OSType", mTaskParams
                        .get("OSType").toString()));
                nameValuePair.add(new BasicNameValuePair("BundleVersion", mTaskParams
                        .get("BundleVersion").toString()));

                // Sends the version check to UrlConfigs.CHECK_VERSION_URL.
                requestUrl = UrlConfigs.CHECK_VERSION_URL;


                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }


            // Paging and sorting are sent twice, as body fields and in the query string, so the
            // map values must be the same for both.
            case task_getInformation: {// 获取运营商消息

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("page", mTaskParams
                        .get("page").toString()));
                nameValuePair.add(new BasicNameValuePair("count", mTaskParams
                        .get("count").toString()));
                nameValuePair.add(new BasicNameValuePair("order", mTaskParams
                        .get("order").toString()));
                nameValuePair.add(new BasicNameValuePair("sort", mTaskParams
                        .get("sort").toString()));

                // In this query string order comes before sort; for example, page=1, count=10,
                // order=desc, sort=time gives "page=1&count=10&order=desc&sort=time".
                requestUrl = UrlConfigs.GET_CARRIER_MESSAGE_URL + "page=" + mTaskParams.get("page").toString()
                        + "&count=" + mTaskParams.get("count").toString()
                        + "&order=" + mTaskParams.get("order").toString() + "&sort=" + mTaskParams
                        .get("sort").toString();


                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }


            // Fetches one message, chosen by Id, with the account fields and no paging.
            case Task_getInformationDetail: {//获取运营商消息详情

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("Id", mTaskParams
                        .get("Id").toString()));


                // Sends the detail request to UrlConfigs.GET_DETAIL_CARRIER_MESSAGE_URL.
                requestUrl = UrlConfigs.GET_DETAIL_CARRIER_MESSAGE_URL;


                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;

            }

            // Lists the lock-time entries with only the phone number and password.
            case Task_getLockTime: {//  获取定时时间列表


                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));


                requestUrl = UrlConfigs.GET_LOCKTIME_URL;

                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;

            }

            // Changes one entry's Status, chosen by Id; it sends CommandUUID too, unlike the list
            // call.
            case Task_updateLockTime: {//  更新定时时间列表

                nameValuePair.clear();

                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));


                nameValuePair.add(new BasicNameValuePair("Id", mTaskParams
                        .get("Id").toString()));
                nameValuePair.add(new BasicNameValuePair("Status", mTaskParams
                        .get("Status").toString()));

                // Sends the update to UrlConfigs.UPDATE_LOCKTIME_URL.
                requestUrl = UrlConfigs.UPDATE_LOCKTIME_URL;

                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;

            }


            // Asks for a fresh child location with the phone number, password and CommandUUID.
            case Task_refreshLocation: {//  刷新孩子位置


                nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams
                        .get("PhoneNumber").toString()));
                nameValuePair.add(new BasicNameValuePair("Password", mTaskParams
                        .get("Password").toString()));
                nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams
                        .get("CommandUUID").toString()));

                // Sends the refresh request to UrlConfigs.REFRESH_CHILD_LOCATION_URL.
                requestUrl = UrlConfigs.REFRESH_CHILD_LOCATION_URL;

                mTaskResult = NetHelper.sendDataByPost(requestUrl, nameValuePair);

                break;
            }

            // For a type with no branch, no request is sent and mTaskResult stays as it was, which
            // is null for a new task, so the listener gets that value.
            default:
                break;
        }
        // Logs the full response text, or null, at error level.
        Log.e("hmw", "mTaskResult====" + mTaskResult);
        // Returning the field means onPostExecute gets the same string through both its argument
        // and mTaskResult.
        return mTaskResult;
    }
}
