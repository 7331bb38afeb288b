/*
 * Holds service endpoint URLs and session values in one shared instance. resetConfig stores the
 * base URL, derives the user-service path from it, and blanks the other URLs and the app version.
 * initFromStartup then copies the endpoints from a StartupReader and builds the share-page
 * prefixes. Those prefixes embed institutionCode at the moment initFromStartup runs, so that field
 * needs to be set beforehand.
 */
package com.quanevan.service.common;

import com.quanevan.common.config.BaseConfig;
import com.quanevan.service.user.model.StartupReader;

public class ServiceConfig extends BaseConfig{
	public static ServiceConfig sInst = new ServiceConfig();
	public String BaseUrl = "";
	public String MediaServiceBaseUrl = "";
	public String MessageServiceBaseUrl = "";
	public String UserServiceBaseUrl = "";
	public String SocialServiceBaseUrl = "";
	public String UploadMediaUrl = "";

    public String GroupPhotoUplaodUrl = "";
    public String UserPhotoUploadUrl = "";

	public String MediaWebServerUrl = "";
	public String ShareStoryPageBase = "";
	public String ShareLessonPageBase = "";
	public String ShareStoryCommmentBase = "";

	public String TYTY_AppVersion = "";

    public String token;
    public String deviceId;
    public String institutionCode;

    public String umeng_channel = "";

	@Override
	protected String Name(){
		return getClass().getName();
	};
	
	public void initFromStartup(StartupReader reader){
		MediaServiceBaseUrl = reader.MediaServiceBaseUrl;
		MessageServiceBaseUrl = reader.MessageServiceBaseUrl;
		SocialServiceBaseUrl = reader.SocialServiceBaseUrl;
        UploadMediaUrl = reader.UploadMediaUrl;
        UserPhotoUploadUrl = reader.UserPhotoUploadUrl;
        GroupPhotoUplaodUrl = reader.GroupPhotoUplaodUrl;

		MediaWebServerUrl = reader.MediaWebServerUrl;

        ShareStoryPageBase = MediaWebServerUrl + "/ss/index.do?i=" + institutionCode + "&mediaId=";
        ShareLessonPageBase = MediaWebServerUrl + "/ss/index.do?i=" + institutionCode + "&p=";
        // Left with three %s placeholders rather than a baked-in institution code, unlike the two
        // prefixes above.
        ShareStoryCommmentBase =  MediaWebServerUrl + "/ss/cmt.do?m=%s&i=%s&t=%s";

	}
	
	public void resetConfig(String baseUrl){
		BaseUrl = baseUrl;
		UserServiceBaseUrl = baseUrl+"user/services/rest";
		MediaServiceBaseUrl = "";
		MessageServiceBaseUrl = "";
		SocialServiceBaseUrl = "";
        UploadMediaUrl = "";
        UserPhotoUploadUrl = "";
        GroupPhotoUplaodUrl = "";
		MediaWebServerUrl = "";
        ShareStoryPageBase = "";
        ShareLessonPageBase = "";
		ShareStoryCommmentBase = "";
		TYTY_AppVersion = "";

	}
}
