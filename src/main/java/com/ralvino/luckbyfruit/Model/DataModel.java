/*
 * Holds one record of list data as a mutable Serializable bean. Each of its 25 private fields has
 * exactly one plain getter and one plain setter, with no validation, derived values or links
 * between fields. The field names cover task progress, recharge entries, group members,
 * notifications and fruit entries, and one instance can carry any mix of them. Because it is
 * Serializable, a whole instance can be put into an Intent or Bundle as a Serializable extra.
 */
package com.ralvino.luckbyfruit.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping a field changes that value, and data serialized with the old shape then fails to
 * deserialize with InvalidClassException.
 */
public class DataModel implements Serializable {

    /**
     * Unset fields keep Java defaults: 0 for these ints, false for the booleans, 0L for the long
     * and null for the strings. A getter therefore cannot tell a value that was never set from a
     * genuine zero.
     */
    private int TaskStatus,TaskId,TotalImpression,SuccessImpression,ClickOrInstall,RechargeAmount;
    private int MyGroupId, MyGroupCount,ClickStatusCount,FruitIcon;
    /**
     * The accessors for these two fields drop the is prefix (isClick()/setClick,
     * isValidClick()/setValidClick). Bean introspection therefore sees properties named click and
     * validClick.
     */
    private boolean isClick,isValidClick;
    /**
     * The field is a long because ten-digit values overflow int: 9,876,543,210 is above
     * Integer.MAX_VALUE of 2,147,483,647.
     */
    private long MyGroupMobileNumber;
    /**
     * Every recharge field except RechargeAmount is a String, including the date and the statuses.
     * Nothing here parses or checks their format, so whatever text a caller passes is stored as
     * is.
     */
    private String RechargeID, RechargeStatus,RechargeDate,RechargeTranStatus,RechargeTranMsg,RechargeNumber;
    private String MyGroupUserName,RechargeOption,FruitName;
    private String NotificationTitle,NotificationDesc,NotificationDate;


    public String getNotificationTitle() {
        return NotificationTitle;
    }

    /**
     * Setters assign the argument directly, so passing null to a String setter stores null, and
     * the matching getter later returns it.
     */
    public void setNotificationTitle(String notificationTitle) {
        NotificationTitle = notificationTitle;
    }

    public String getNotificationDesc() {
        return NotificationDesc;
    }

    public void setNotificationDesc(String notificationDesc) {
        NotificationDesc = notificationDesc;
    }

    public String getNotificationDate() {
        return NotificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        NotificationDate = notificationDate;
    }

    public int getMyGroupId() {
        return MyGroupId;
    }

    public void setMyGroupId(int myGroupId) {
        MyGroupId = myGroupId;
    }

    public String getMyGroupUserName() {
        return MyGroupUserName;
    }

    public void setMyGroupUserName(String myGroupUserName) {
        MyGroupUserName = myGroupUserName;
    }

    public long getMyGroupMobileNumber() {
        return MyGroupMobileNumber;
    }

    public void setMyGroupMobileNumber(long myGroupMobileNumber) {
        MyGroupMobileNumber = myGroupMobileNumber;
    }

    public int getMyGroupCount() {
        return MyGroupCount;
    }

    public void setMyGroupCount(int myGroupCount) {
        MyGroupCount = myGroupCount;
    }

    public String getRechargeNumber() {
        return RechargeNumber;
    }

    public void setRechargeNumber(String rechargeNumber) {
        RechargeNumber = rechargeNumber;
    }

    public int getRechargeAmount() {
        return RechargeAmount;
    }

    public void setRechargeAmount(int rechargeAmount) {
        RechargeAmount = rechargeAmount;
    }

    public String getRechargeStatus() {
        return RechargeStatus;
    }

    public void setRechargeStatus(String rechargeStatus) {
        RechargeStatus = rechargeStatus;
    }

    public String getRechargeID() {
        return RechargeID;
    }

    public void setRechargeID(String rechargeID) {
        RechargeID = rechargeID;
    }

    public String getRechargeDate() {
        return RechargeDate;
    }

    public void setRechargeDate(String rechargeDate) {
        RechargeDate = rechargeDate;
    }

    public String getRechargeTranStatus() {
        return RechargeTranStatus;
    }

    public void setRechargeTranStatus(String rechargeTranStatus) {
        RechargeTranStatus = rechargeTranStatus;
    }

    public String getRechargeTranMsg() {
        return RechargeTranMsg;
    }

    public void setRechargeTranMsg(String rechargeTranMsg) {
        RechargeTranMsg = rechargeTranMsg;
    }

    public int getTaskStatus() {
        return TaskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        TaskStatus = taskStatus;
    }

    public int getTaskId() {
        return TaskId;
    }

    public void setTaskId(int taskId) {
        TaskId = taskId;
    }

    public int getTotalImpression() {
        return TotalImpression;
    }

    public void setTotalImpression(int totalImpression) {
        TotalImpression = totalImpression;
    }

    public int getSuccessImpression() {
        return SuccessImpression;
    }

    public void setSuccessImpression(int successImpression) {
        SuccessImpression = successImpression;
    }

    public int getClickOrInstall() {
        return ClickOrInstall;
    }

    public void setClickOrInstall(int clickOrInstall) {
        ClickOrInstall = clickOrInstall;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isValidClick() {
        return isValidClick;
    }

    public void setValidClick(boolean validClick) {
        isValidClick = validClick;
    }

    public int getClickStatusCount() {
        return ClickStatusCount;
    }

    public void setClickStatusCount(int clickStatusCount) {
        ClickStatusCount = clickStatusCount;
    }

    public String getRechargeOption() {
        return RechargeOption;
    }

    public void setRechargeOption(String rechargeOption) {
        RechargeOption = rechargeOption;
    }

    public int getFruitIcon() {
        return FruitIcon;
    }

    public void setFruitIcon(int fruitIcon) {
        FruitIcon = fruitIcon;
    }

    public String getFruitName() {
        return FruitName;
    }

    public void setFruitName(String fruitName) {
        FruitName = fruitName;
    }
}
