/*
 * Builds and sends authenticated requests to the social service's group endpoints, with one public
 * method per operation. Each request method creates a ServiceRunnable, BodyRequest or
 * ErrorLoggingRequest and gives it the handler inherited from TaskRunner and the caller's
 * callback. It then appends path segments, adds query parameters or a JSON body, picks a
 * RequestFactory strategy, attaches the token and passes the request to execute. Request methods
 * return nothing, so results reach the caller only through the ResponseCallback. Several methods
 * configure the request inside an anonymous subclass's instance initializer, which runs while the
 * object is constructed and so finishes before execute is reached.
 */
package com.quanevan.service.social;

import android.os.Handler;

import com.google.gson.Gson;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.ErrorLoggingRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.Campuses;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.WarningResponse;
import com.quanevan.service.social.model.WarningThresholdResponse;
import com.quanevan.service.social.model.course.CheckSameClassResponse;
import com.quanevan.service.social.model.eDuration;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.gson_Group;
import com.quanevan.service.social.model.gson_GroupArgu;
import com.quanevan.service.social.model.gson_InstGroupArgu;
import com.quanevan.service.social.model.gson_RegCodeArgu;
import com.quanevan.service.social.model.gson_WarnPushArgu;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.PhotoUploadResponse;
import com.quanevan.service.user.model.UsersPeriodResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Extends TaskRunner, which supplies the handler field and the execute method that every operation
 * below ends with.
 */
public class GroupService extends TaskRunner {

	
	/**
	 * The Handler is passed straight to TaskRunner, and each request built later receives this
	 * same handler through setHandler.
	 */
	public GroupService(Handler handler) {
		super(handler);
	}

	/**
	 * Reads SocialServiceBaseUrl from ServiceLocator.urls on every call, so a changed base URL
	 * applies to the next request built. For a base of "B" the result is "B/group".
	 */
	public String getGroupUrl(){
		return ServiceLocator.urls.SocialServiceBaseUrl + "/group";
	}
	
	public String getSocialServiceUrl() {
		return ServiceLocator.urls.SocialServiceBaseUrl;
	}
	
	/**
	 * Path segments are appended in call order, giving Classes/Single/User/{userid} under the
	 * group URL. No paging parameters are sent, unlike getPagedUserClasses, which uses
	 * Classes/User/{userid}.
	 */
	public void getUserClasses(String userid, ResponseCallback<GroupsResponse> callback){
		ServiceRunnable<GroupsResponse> request = new ServiceRunnable<GroupsResponse>(getGroupUrl(), "Classes", GroupsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath("Single");
		request.appendPath("User");
		request.appendPath(userid);
		request.setStrategy(RequestFactory.createDefault());
		request.addTokenHeader();
		execute(request);
		
	}
	
	public void getGroupUsers(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search, ResponseCallback<UserListResponse> callback){
		// Delegates with activeType, durationType and role all null and headTeacher false, so the
		// request carries no "it" parameter and a null role value.
		getGroupUsersByDuration(groupId, queryType, startPos, endPos, search, null, null, false, null, callback);
	}

	/**
	 * Sends a GetUsers/{groupId}/{queryType} request. activeType and durationType are added only
	 * when non-null, but role is always added, with null when absent, so whatever addQueryParam
	 * does with a null value applies to role. "it=headTeacher" is added only when headTeacher is
	 * true.
	 */
	public void getFilteredGroupUsers(String groupId, eGroupQueryType queryType, eQueryActiveType activeType, eDuration durationType, boolean headTeacher, eGroupRole role, String search, int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
		BodyRequest<UserListResponse> request = new BodyRequest<UserListResponse>(getGroupUrl(), "GetUsers", UserListResponse.class);
		
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		// String.valueOf turns a null queryType into the text "null" instead of throwing.
		// getGroupUsersByDuration calls toString and would throw a NullPointerException in that
		// case.
		request.appendPath(String.valueOf(queryType));
		request.addQueryParam("search", search);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		if(activeType != null){
			request.addQueryParam("activeType", String.valueOf(activeType));
		}
		
		if(durationType != null){
			request.addQueryParam("durationType", String.valueOf(durationType));
		}

		request.addQueryParam("role", (role !=null) ? role.toString() : null);
		
		if(headTeacher){
			request.addQueryParam("it", "headTeacher");
		}
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * Built the same way as getFilteredGroupUsers, but it targets the "Users" endpoint, has no
	 * durationType and decodes into UsersPeriodResponse.
	 */
	public void getGroupUsersPeriod(String groupId, eGroupQueryType queryType, eQueryActiveType activeType, boolean headTeacher, eGroupRole role, String search, int startPos, int endPos, ResponseCallback<UsersPeriodResponse> callback) {
		BodyRequest<UsersPeriodResponse> request = new BodyRequest<UsersPeriodResponse>(getGroupUrl(), "Users", UsersPeriodResponse.class);

		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.appendPath(String.valueOf(queryType));
		request.addQueryParam("search", search);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		if(activeType != null){
			request.addQueryParam("activeType", String.valueOf(activeType));
		}

		request.addQueryParam("role", (role !=null) ? role.toString() : null);

		if(headTeacher){
			request.addQueryParam("it", "headTeacher");
		}
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * The second path segment is the fixed text "noStudent" instead of a query type. activeType is
	 * a raw string and is added even when null.
	 */
	public void getNoStudentUsers(String groupId, int startPos, int endPos, String search, String activeType, eGroupRole role, ResponseCallback<UserListResponse> callback){
		BodyRequest<UserListResponse> request = new BodyRequest<UserListResponse>(getGroupUrl(), "GetUsers", UserListResponse.class);

		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.appendPath("noStudent");
		request.addQueryParam("search", search);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addQueryParam("activeType", activeType);

		request.addQueryParam("role", (role !=null) ? role.toString() : null);

		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}
	
	/**
	 * queryType.toString() throws a NullPointerException when queryType is null. Unlike
	 * getFilteredGroupUsers, activeType and durationType are plain strings and are added without a
	 * null check.
	 */
	public void getGroupUsersByDuration(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search, String activeType, String durationType, boolean headTeacher, eGroupRole role, ResponseCallback<UserListResponse> callback){
		BodyRequest<UserListResponse> request = new BodyRequest<UserListResponse>(getGroupUrl(), "GetUsers", UserListResponse.class);
		
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.appendPath(queryType.toString());
		request.addQueryParam("search", search);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addQueryParam("activeType", activeType);
		request.addQueryParam("durationType", durationType);
		if(headTeacher){
			request.addQueryParam("it", "headTeacher");
		}

		request.addQueryParam("role", (role !=null) ? role.toString() : null);

		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * Identical to getGroupUsersByDuration called with headTeacher true: "it=headTeacher" is
	 * always added here.
	 */
	public void getHeadTeacherUsers(String groupId, eGroupQueryType queryType, int startPos, int endPos, String search, String activeType, String durationType, eGroupRole role, ResponseCallback<UserListResponse> callback){
		BodyRequest<UserListResponse> request = new BodyRequest<UserListResponse>(getGroupUrl(), "GetUsers", UserListResponse.class);

		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.appendPath(queryType.toString());
		request.addQueryParam("search", search);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addQueryParam("activeType", activeType);
		request.addQueryParam("durationType", durationType);
		request.addQueryParam("role", (role !=null) ? role.toString() : null);
		request.addQueryParam("it", "headTeacher");


		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}

	/**
	 * The path is Assistant/Users/{groupId}/{headteacherId}, so the head teacher's id is part of
	 * the path rather than a query value.
	 */
	public void getAssistantUsers(String groupId, String headteacherId, int startPos, int endPos, String search, String activeType, String durationType, eGroupRole role, ResponseCallback<UserListResponse> callback){
		BodyRequest<UserListResponse> request = new BodyRequest<UserListResponse>(getGroupUrl(), "Assistant", UserListResponse.class);

		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath("Users");
		request.appendPath(groupId);
		request.appendPath(headteacherId);
		request.addQueryParam("search", search);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addQueryParam("activeType", activeType);
		request.addQueryParam("durationType", durationType);
		request.addQueryParam("role", (role !=null) ? role.toString() : null);
		request.addTokenHeader();
		request.setStrategy(RequestFactory.createDefault());
		execute(request);
	}


	public void getGroup(String groupId, ResponseCallback<GetGroupResponse> callback) {
		// The groupId itself is used as the path piece, so the request targets
		// {groupUrl}/{groupId} with no extra segments.
		BodyRequest<GetGroupResponse> request = new BodyRequest<GetGroupResponse>(getGroupUrl(), groupId, GetGroupResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createDefault());
		request.addTokenHeader();
		execute(request);
	}
	
	/**
	 * 班级排序
	 * @param instId
	 * @param beforeIndex
	 * @param afterIndex
	 * @param callback
	 */
    public void sortInstGroups(String instId, String beforeIndex, String afterIndex, ResponseCallback<BaseResponse> callback) {
        // The body carries instId plus the beforeIndex and afterIndex strings. sortCampusGroups
        // builds the same body and sends it to Campus/Groups/Sort instead.
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(
                getGroupUrl(), "Groups/Sort", BaseResponse.class);
        gson_InstGroupArgu arg = new gson_InstGroupArgu();
        arg.InstGroupArgu.instId = instId;
        arg.InstGroupArgu.beforeIndex = beforeIndex;
        arg.InstGroupArgu.afterIndex = afterIndex;

        request.setJsonBody(arg);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        execute(request);
    }
	/**
	 * 
	 * @param action:必须包含groupId /ActionType
	 * @param callback
	 */
	public void invokeGroupAction(String action, ResponseCallback<BaseResponse> callback){
		// Nothing is appended here: the action string is the whole path piece below the group URL,
		// sent with the ListShort strategy.
		BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getGroupUrl(), action, BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createListShort());
		request.addTokenHeader();
		execute(request);
	}
	
	/**
	 * The empty path piece targets the group URL itself, as createGroupWithCode and
	 * createGroupWithCampus do. This method differs from them by putting groupId instead of code
	 * in the body and by using the PathShort strategy instead of ShortRetry.
	 */
	public void updateGroupInfo(final String groupId, final String title, final String desc, ResponseCallback<GetGroupResponse> callback){
		BodyRequest<GetGroupResponse> r = new BodyRequest<GetGroupResponse>(getGroupUrl(), "", GetGroupResponse.class) {
			{

				gson_GroupArgu gr = new gson_GroupArgu();
				gr.GroupArgu.title = title;
				gr.GroupArgu.desc = desc;
				gr.GroupArgu.groupId  = groupId;
				
				// Qualified with GroupService.this so the name refers to the service's handler and
				// not to any member of the request class being subclassed.
				setHandler(GroupService.this.handler);
				// callback is not declared final but is never reassigned, so Java accepts its use
				// inside the anonymous class.
				setCallback(callback);
				setStrategy(RequestFactory.createPathShort());
				setJsonBody(gr);
				
				addTokenHeader();
			}
		};
		execute(r);
	}

	/**
	 * Sends a gson_Group body holding only the id and photoUrl to SetGroupPhotoUrl. photoUrl is
	 * captured by the anonymous class the same way as callback.
	 */
	public void setGroupPhoto(final String groupId, String photoUrl, ResponseCallback<GetGroupResponse> callback) {
		BodyRequest<GetGroupResponse> r = new BodyRequest<GetGroupResponse>(getGroupUrl(), "SetGroupPhotoUrl", GetGroupResponse.class) {
			{

				gson_Group group = new gson_Group();
				group.Group.id = groupId;
				group.Group.photoUrl = photoUrl;

				setHandler(GroupService.this.handler);
				setCallback(callback);
				setStrategy(RequestFactory.createPathShort());
				setJsonBody(group);

				addTokenHeader();
			}
		};
		execute(r);
	}
	
	@Deprecated
	public void uploadGroupPhoto(final String fileName, final String groupId, final long totalSize, ResponseCallback<PhotoUploadResponse> callback){
		// Uses its own upload URL from ServiceLocator.urls instead of the group URL, and appends
		// no path segments.
		String uri = ServiceLocator.urls.GroupPhotoUplaodUrl;
		ErrorLoggingRequest<PhotoUploadResponse> request = new ErrorLoggingRequest<PhotoUploadResponse>(uri, PhotoUploadResponse.class) {
			{
				FileUploadOption fileUplaodOption = new FileUploadOption();
				fileUplaodOption.totalSize = totalSize;
				
				//filename
				int index = fileName.lastIndexOf(File.separator);
				if( index == -1 ){
					fileUplaodOption.filename = fileName;
				}
				else{
					index++;
					if( index < fileName.length())
						fileUplaodOption.filename = fileName.substring(index);
					else
						fileUplaodOption.filename = "";
				}
				
				fileUplaodOption.targetId = groupId;
				
				setHandler(GroupService.this.handler);
				setCallback(callback);
				setStrategy(RequestFactory.createPlainLong());
				
				try {
					// Attaches the token with setToken instead of the addTokenHeader call the
					// other methods use. The "file" parameter gets the full fileName, while the
					// JSON option carries only the trimmed name.
					setToken();
					putRawParam("file", fileName);
					putEncodedParam("FileUpload", new Gson().toJson(fileUplaodOption));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		};
		
		execute(request);
	}
	
	public void getGroupUser(String groupId, String userId, ResponseCallback<BaseResponse> callback) {
		// The path is User/{groupId}/{userId}, the same path as getUserValidPeriod and removeUser.
		// This method adds no query parameter.
		BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getGroupUrl(), "User", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.appendPath(userId);
		request.setStrategy(RequestFactory.createListShort());
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Same path and ListShort strategy as getGroupUser, with validatePeriod added as a query
	 * value.
	 */
	public void getUserValidPeriod(String groupId, String userId, String validatePeriod, ResponseCallback<BaseResponse> callback) {
		BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getGroupUrl(), "User", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.appendPath(userId);
		request.addQueryParam("validatePeriod", validatePeriod);
		request.setStrategy(RequestFactory.createListShort());
		request.addTokenHeader();
		execute(request);
	}
	
	/**
	 * Overload that passes a null search to the five-argument version.
	 */
	public void getMyGroups(eGroupType groupType, int startPos, int endPos, ResponseCallback<GroupsResponse> callback) {
		getMyGroups(groupType, startPos, endPos, null, callback);
	}
	public void getMyGroups(eGroupType groupType, int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback) {
		BodyRequest<GroupsResponse> request = new BodyRequest<GroupsResponse>(getGroupUrl(), "Groups/Mine", GroupsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		// groupType.toString() throws a NullPointerException when groupType is null. The path
		// becomes Groups/Mine/{groupType}.
		request.appendPath(groupType.toString());
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.addQueryParam("search", search);
		request.setStrategy(RequestFactory.createDefault());
		request.addTokenHeader();
		execute(request);
	}
	
	/**
	 * The body has title, desc and code but no groupId, and the request goes to the bare group URL
	 * with the ShortRetry strategy.
	 */
	public void createGroupWithCode(final String title, final String desc, final String shortCode, ResponseCallback<GetGroupResponse> callback){
		BodyRequest<GetGroupResponse> r = new BodyRequest<GetGroupResponse>(getGroupUrl(), "", GetGroupResponse.class) {
			{
				
				gson_GroupArgu gr = new gson_GroupArgu();
				gr.GroupArgu.title = title;
				gr.GroupArgu.desc = desc;
				gr.GroupArgu.code = shortCode;
				
				setHandler(GroupService.this.handler);
				setCallback(callback);
				setStrategy(RequestFactory.createShortRetry());
				setJsonBody(gr);
				
				addTokenHeader();
			}
		};
		execute(r);
	}
	
	public void createGroupWithCampus(final String title, final String desc, final String shortCode, final Campuses campus, ResponseCallback<GetGroupResponse> callback){
		BodyRequest<GetGroupResponse> r = new BodyRequest<GetGroupResponse>(getGroupUrl(), "", GetGroupResponse.class) {
			{
				
				gson_GroupArgu gr = new gson_GroupArgu();
				gr.GroupArgu.title = title;
				gr.GroupArgu.desc = desc;
				gr.GroupArgu.code = shortCode;
				// campusId is set only when a campus is given. Otherwise it keeps whatever value
				// gson_GroupArgu starts with.
				if(campus != null){
					gr.GroupArgu.campusId = campus.id;
				}
				setHandler(GroupService.this.handler);
				setCallback(callback);
				setStrategy(RequestFactory.createShortRetry());
				setJsonBody(gr);
				
				addTokenHeader();
			}
		};
		execute(r);
	}
	
	/**
	 * The literal "UserId" segment makes the path User/{groupId}/UserId/{userId}, which is how it
	 * differs from getGroupUser. It also uses ShortRetry instead of ListShort.
	 */
	public void getUserGroupStatus(String groupId, String userId, ResponseCallback<BaseResponse> callback) {
		
		BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getGroupUrl(), "User", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.appendPath("UserId");
		request.appendPath(userId);
		request.setStrategy(RequestFactory.createShortRetry());
		request.addTokenHeader();
		
		execute(request);
	}
	

	public void getInstitutionClasses(int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback){
		// The institution code is read from the app's user config at call time, so it reflects
		// whichever user is configured when the method runs.
		String instcode = ServiceLocator.appContext.userConfig.institutionCode;
		BodyRequest<GroupsResponse> request = new BodyRequest<GroupsResponse>(getGroupUrl(), "Groups/Classes", GroupsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(instcode);
		request.addQueryParam("search", search);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.setStrategy(RequestFactory.createDefault());
		request.addTokenHeader();
		execute(request);
	}

	/**
	 * Paged form of getUserClasses: Classes/User/{userid} with startPos and endPos as query
	 * values.
	 */
	public void getPagedUserClasses(String userid, int startPos, int endPos, ResponseCallback<GroupsResponse> callback){
		ServiceRunnable<GroupsResponse> request = new ServiceRunnable<GroupsResponse>(getGroupUrl(), "Classes/User", GroupsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(userid);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.setStrategy(RequestFactory.createDefault());
		request.addTokenHeader();
		execute(request);

	}
	
	/*
	 *生成注册码
	 */
	public void createRegCode(final String groupId, ResponseCallback<RegCodeResponse> callback) {
		// The body carries only the groupId. ShortRetry is the strategy, as in the other
		// create-style calls here.
		BodyRequest<RegCodeResponse> r = new BodyRequest<RegCodeResponse>(getGroupUrl(), "RegCode", RegCodeResponse.class) {
			{

				gson_RegCodeArgu rcr = new gson_RegCodeArgu();
				rcr.RegCodeArgu.groupId = groupId;
				
				setHandler(GroupService.this.handler);
				setCallback(callback);
				setStrategy(RequestFactory.createShortRetry());
				setJsonBody(rcr);
				
				addTokenHeader();
			}
		};
		execute(r);
	}
	
	/*
	 * 获取注册码
	 */
	public void getRegCodeByGroup(String groupId, ResponseCallback<RegCodeResponse> callback) {
		// Reads the code for a group from RegCode/Group/{groupId}, the same base endpoint that
		// createRegCode writes to.
		ServiceRunnable<RegCodeResponse> request = new ServiceRunnable<RegCodeResponse>(getGroupUrl(), "RegCode/Group", RegCodeResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.setStrategy(RequestFactory.createDefault());

		request.addTokenHeader();
		execute(request);
	}
	
	/*
	 * 检查是否同班级（根据用户uid）
	 */
	public void checkSameClass(String userId, ResponseCallback<CheckSameClassResponse> callback) {
		// Only the other user's id goes in the path, Check/{userId}.
		ServiceRunnable<CheckSameClassResponse> request = new ServiceRunnable<CheckSameClassResponse>(getGroupUrl(), "Check", CheckSameClassResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(userId);
		request.setStrategy(RequestFactory.createDefault());

		request.addTokenHeader();
		execute(request);
	}
	/**
	 * 加入班级
	 * @param groupId
	 * @param userId
	 * @param callback
	 */
    public void addUserToClass(String groupId, String userId, ResponseCallback<JoinClassResponse> callback) {
        // This is the only request built on the social service base URL rather than the group URL,
        // with path socialInner/addUserToClass/{groupId}/{userId}. Path segments are added before
        // the handler and callback; each setter only has to run before execute.
        ServiceRunnable<JoinClassResponse> request = new ServiceRunnable<JoinClassResponse>(getSocialServiceUrl(), "socialInner/addUserToClass", JoinClassResponse.class);

        request.appendPath(groupId);
        request.appendPath(userId);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }
	
    /**
     * 获取本校区的所有班级
     * @param startPos
     * @param endPos
     * @param search
     * @param callback
     */
	public void getBranchCampusClasses(int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback){
		// Same Groups/Classes endpoint as getInstitutionClasses, but the fixed segment
		// "branchCampus" takes the place of the institution code.
		ServiceRunnable<GroupsResponse> request = new ServiceRunnable<GroupsResponse>(getGroupUrl(), "Groups/Classes", GroupsResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		
		request.addQueryParam("search", search);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
		request.appendPath("branchCampus");
		
		request.setStrategy(RequestFactory.createDefault());

		request.addTokenHeader();
		execute(request);
	}
	
	public void sortCampusGroups(String instId, String beforeIndex, String afterIndex, ResponseCallback<BaseResponse> callback) {
        // The same body as sortInstGroups is sent to Campus/Groups/Sort. The instId field name is
        // reused for whatever id the caller passes.
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(
        		getGroupUrl(), "Campus/Groups/Sort", BaseResponse.class);
        gson_InstGroupArgu arg = new gson_InstGroupArgu();
        arg.InstGroupArgu.instId = instId;
        arg.InstGroupArgu.beforeIndex = beforeIndex;
        arg.InstGroupArgu.afterIndex = afterIndex;

        request.setJsonBody(arg);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        execute(request);
    }
	
	/**
	 * 本班课时不足列表
	 * @param groupId
	 * @param classHour
	 * @param callback
	 */
	public void getClassTimeWarnUsers(String groupId, String classHour, int startPos, int endPos, ResponseCallback<WarningResponse> callback){
		// Delegates with an empty search string "" rather than null.
		this.getClassTimeWarnUsers("",groupId,classHour,startPos,endPos,callback);
	}
	/**
	 * 本班课时不足列表
	 * @param groupId
	 * @param classHour
	 * @param callback
	 */
	public void getClassTimeWarnUsers(String search, String groupId, String classHour, int startPos, int endPos, ResponseCallback<WarningResponse> callback){
		ServiceRunnable<WarningResponse> request = new ServiceRunnable<WarningResponse>(getGroupUrl(), "getClassTimeWarnUsers", WarningResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addQueryParam("search", search);
		request.addQueryParam("groupId", groupId);
		request.addQueryParam("classHour", classHour);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
        // remind is fixed at -1 here. The SWarningFilter overload instead takes remind from the
        // filter and adds superUp, teacherId, classId and tracerId.
        request.addQueryParam("remind", -1);
		request.setStrategy(RequestFactory.createDefault());
		request.addTokenHeader();
		execute(request);
	} 

    /**
     * 本班课时不足列表
     * @param filter
     * @param callback
     */
    public void getClassTimeWarnUsers(SWarningFilter filter, ResponseCallback<WarningResponse> callback) {
        // filter must not be null, since its fields are read directly. All ten filter fields are
        // added without null checks, in the same way as getValidWarnUsers(SWarningFilter).
        ServiceRunnable<WarningResponse> request = new ServiceRunnable<WarningResponse>(getGroupUrl(), "getClassTimeWarnUsers", WarningResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);

        request.addQueryParam("groupId", filter.groupId);
        request.addQueryParam("classHour", filter.classHour);
        request.addQueryParam("startPos", filter.startPos);
        request.addQueryParam("endPos", filter.endPos);

        request.addQueryParam("search", filter.search);
        request.addQueryParam("superUp", filter.superUp);
        request.addQueryParam("remind", filter.remind);
        request.addQueryParam("teacherId", filter.teacherId);
        request.addQueryParam("classId", filter.classId);
        request.addQueryParam("tracerId", filter.tracerId);

        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

	/**
	 * 有效期课时不足列表
	 * @param groupId
	 * @param remainDays
	 * @param callback
	 */
	public void getValidWarnUsers(String groupId, String remainDays, int startPos, int endPos, ResponseCallback<WarningResponse> callback){
		// Delegates with an empty search string, mirroring the short getClassTimeWarnUsers
		// overload.
		this.getValidWarnUsers("", groupId, remainDays, startPos, endPos, callback);
	}
	/**
	 * 有效期课时不足列表
	 * @param groupId
	 * @param remainDays
	 * @param callback
	 */
	public void getValidWarnUsers(String search, String groupId, String remainDays, int startPos, int endPos, ResponseCallback<WarningResponse> callback){
		ServiceRunnable<WarningResponse> request = new ServiceRunnable<WarningResponse>(getGroupUrl(), "getValidWarnUsers", WarningResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.addQueryParam("search", search);
		request.addQueryParam("groupId", groupId);
		// Same shape as getClassTimeWarnUsers, with remainDays in place of classHour and remind
		// fixed at -1.
		request.addQueryParam("remainDays", remainDays);
		request.addQueryParam("startPos", startPos);
		request.addQueryParam("endPos", endPos);
        request.addQueryParam("remind", -1);

		request.setStrategy(RequestFactory.createDefault());
		request.addTokenHeader();
		execute(request);
	} 

    /**
     * 有效期课时不足列表
     * @param filter
     * @param callback
     */
    public void getValidWarnUsers(SWarningFilter filter, ResponseCallback<WarningResponse> callback) {
        // Matches getClassTimeWarnUsers(SWarningFilter) field for field, except that
        // filter.remainDays replaces filter.classHour and the endpoint is getValidWarnUsers.
        ServiceRunnable<WarningResponse> request = new ServiceRunnable<WarningResponse>(getGroupUrl(), "getValidWarnUsers", WarningResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);

        request.addQueryParam("groupId", filter.groupId);
        request.addQueryParam("remainDays", filter.remainDays);
        request.addQueryParam("startPos", filter.startPos);
        request.addQueryParam("endPos", filter.endPos);

        request.addQueryParam("search", filter.search);
        request.addQueryParam("superUp", filter.superUp);
        request.addQueryParam("remind", filter.remind);
        request.addQueryParam("teacherId", filter.teacherId);
        request.addQueryParam("classId", filter.classId);
        request.addQueryParam("tracerId", filter.tracerId);

        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }
	/**
	 * 获取课时预警值
	 * @param instId
	 * @param callback
	 */
	public void getInstWarnValue(String instId, ResponseCallback<WarningThresholdResponse> callback) {
		ServiceRunnable<WarningThresholdResponse> request = new ServiceRunnable<WarningThresholdResponse>(getGroupUrl(), "getInstWarnValue", WarningThresholdResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		// The institution id is a path segment, getInstWarnValue/{instId}, not a query value.
		request.appendPath(instId);
		request.setStrategy(RequestFactory.createDefault());
		request.addTokenHeader();
		execute(request);
	}
	
	/**
	 * 修改预警提醒值
	 * @param warnValue
	 * @param classWarn
	 * @param callback
	 */
	public void updateInstWarnValue(String warnValue, boolean classWarn, ResponseCallback<BaseResponse> callback) {
		ServiceRunnable<BaseResponse> request = new ServiceRunnable<BaseResponse>(getGroupUrl(), "updInstWarnValue", BaseResponse.class);
		// The boolean selects warnType "classWarn" or "validWarn", the same mapping
		// remindWarnUsers puts in its body. The path name updInstWarnValue is abbreviated and
		// differs from this method's name.
		if (classWarn) {
			request.addQueryParam("warnType", "classWarn");
		} else {
			request.addQueryParam("warnType", "validWarn");
		}
		request.addQueryParam("warnValue", warnValue);
		request.setHandler(handler);
		request.setCallback(callback);
		request.setStrategy(RequestFactory.createPathShort());
		request.addTokenHeader();
		execute(request);
	}
	
	/**
	 * 提醒用户续课
	 * @param userIds
	 * @param classWarn
	 * @param callback
	 */
	public void remindWarnUsers(final List<gson_WarnPushArgu.SWarnPushUser> userIds, boolean classWarn, ResponseCallback<BaseResponse> callback){
		BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getGroupUrl(), "warnRemindUser", BaseResponse.class) {
			{
				gson_WarnPushArgu argu = new gson_WarnPushArgu();
	            // Maps classWarn to the same two warnType strings used by updateInstWarnValue.
	            // Here they go in the JSON body, not in the query.
	            if (classWarn) {
	            	argu.warnPushArgu.warnType = "classWarn";
	            } else {
	            	argu.warnPushArgu.warnType = "validWarn";
	            }
	            // The caller's list object itself is placed in the body, so changes the caller
	            // makes to that list before the body is serialized would be included.
	            argu.warnPushArgu.warnPushList = userIds;
				setHandler(GroupService.this.handler);
				setCallback(callback);
				setStrategy(RequestFactory.createShortRetry());
				setJsonBody(argu);
				
				addTokenHeader();
			}
		};
		execute(request);
	}

	/**
	 * 移出班级: DELETE /group/User/{groupId}/{userId}, the reason as a query value. Used for
	 * removing a member as well as for a member leaving the class.
	 */
	public void removeUser(String groupId, String userId, String reason, ResponseCallback<BaseResponse> callback) {
		// Uses the same User/{groupId}/{userId} path and ListShort strategy as getGroupUser, but
		// is built as a ServiceRunnable rather than a BodyRequest and adds reason as a query
		// value.
		ServiceRunnable<BaseResponse> request = new ServiceRunnable<BaseResponse>(getGroupUrl(), "User", BaseResponse.class);
		request.setHandler(handler);
		request.setCallback(callback);
		request.appendPath(groupId);
		request.appendPath(userId);
		request.addQueryParam("reason", reason);
		request.setStrategy(RequestFactory.createListShort());
		request.addTokenHeader();
		execute(request);
	}
}
