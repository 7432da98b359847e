package com.app.eqdictation;

public class WebServiceLinks
{
	public static String CONTACTSUPPORT_LINK = "http://www.upload-host.example/mobileapp/contactus.php"; // Send Contact & Support details
	public static String USER_FILES_LINK = "http://www.upload-host.example/mobileapp/user_files.php"; // User Files Content WebURL
	public static String UPLOAD_LINK = "http://www.upload-host.example/mobileapp/upload_server_android.php"; // Upload media file
	public static String S3_ENDPOINT = "https://s3.amazonaws.com"; // Amazon S3 address that the upload service uses
	public static String UPLOADNOTIFICATION_LINK = "http://www.upload-host.example/mobileapp/device_upload.php"; // Update Recorded Media details
}
