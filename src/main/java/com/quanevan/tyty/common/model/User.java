/*
 * Holds the signed-in user's profile and fetches it from the user service. updateMyProfile starts
 * a getMyProfile request through a MyProfileCallback, which receives this User, the caller's
 * callback and a retry count of 3. Profile is filled from an AuthResponse or a MyProfileResponse
 * and can be turned into an SUser. The role and id checks read the shared profile field.
 */
package com.quanevan.tyty.common.model;

import android.util.Log;

import com.quanevan.common.data.DataModel;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.callback.RequestCallback;

/**
 * 与个人信息相关的数据
 */
public class User {
	public Profile profile;
	public RequestCallback requestCallback;

	/**
	 * Creates an empty Profile up front, so profile is non-null for isGroupManager and
	 * isCurrentUser before any response has been copied in.
	 */
	public User(){
		profile = new Profile();
	}

	/**
	 * Package-private. The MyProfileCallback receives this User together with the caller's
	 * callback and the retry value, so the response handling can reach this instance.
	 */
	final void requestMyProfile(final ResponseCallback<MyProfileResponse> callback, final int retry) {
		Log.v("GetMyProfile", "call updateMyProfile");

		Services.userService.getMyProfile(new MyProfileCallback(this, callback, retry));
	}

	public void updateMyProfile(final ResponseCallback<MyProfileResponse> callback) {
		// Public entry point that passes a retry value of 3.
		requestMyProfile(callback, 3);
	}

	/**
	 * True only for groupAdmin or groupTeacher, so a role that was never loaded (null) gives
	 * false.
	 */
	public boolean isGroupManager(){
		return (profile.role == eGroupRole.groupAdmin) || (profile.role == eGroupRole.groupTeacher);
	}

	/**
	 * A null id returns false without reading the profile, and a null profile.userId also gives
	 * false.
	 */
	public boolean isCurrentUser(String userId){
		return (userId!=null) && userId.equals(profile.userId);
	}

	public class Profile extends DataModel {
		public String token;
		public String deviceGuid;
		public String registerType;
		public String userId;
		public String nickname;
		public String username;
		public String photourl;
		public eGroupRole role;
		public String gender;
		public String birthday;
		public String hxUsername;
		public String mobile;
		public boolean hasQQ;
		public boolean hasWeixin;
		public boolean isvalidate;

		public String instId;

		public SInstitution institution;
		public SInstitution adInst;
		public SLocation location;

		/**
		 * Copies the token, device, register type and user fields. Role, mobile, institution and
		 * location are left untouched. Reads response.user without a null check.
		 */
		public void fromAuthResponse(AuthResponse response){
			token=response.token;
			deviceGuid=response.deviceGuid;
			registerType=response.registerType;
			nickname=response.user.nickname;
			photourl=response.user.photourl;
			userId=response.user.userId;
			username=response.user.username;
			gender=response.user.gender;
			birthday=response.user.birthday;
			hxUsername=response.user.hxUsername;
		}

		/**
		 * Overwrites only the fields listed here. The token, deviceGuid, username, photourl and
		 * hxUsername set by fromAuthResponse survive, so calling both methods merges the two
		 * responses.
		 */
		public void fromMyProfileResponse(MyProfileResponse response){
			nickname=response.userProfile.nickname;
			birthday=response.userProfile.birthday;
			userId=response.userProfile.userId;
			gender=response.userProfile.gender;

			location=response.location;
			institution=response.institution;
			adInst=response.adInst;

			hasQQ=response.userProfile.hasQQ;
			hasWeixin=response.userProfile.hasWeixin;
			isvalidate=response.userProfile.isvalidate;
			mobile=response.userProfile.mobile;
			instId=response.userProfile.instId;
			role=response.userProfile.role;
			registerType=response.userProfile.registerType;
		}

		/**
		 * Builds a new SUser from the profile. Token, device, institution and location data are
		 * not carried over.
		 */
		public SUser toSUser(){
			SUser sUser=new SUser();
			sUser.nickname=nickname;
			sUser.photourl=photourl;
			sUser.userId=userId;
			sUser.username=username;
			sUser.gender=gender;
			sUser.birthday=birthday;
			sUser.hxUsername=hxUsername;
			sUser.role=role;
			sUser.mobile=mobile;
			return sUser;
		}
	}
}
