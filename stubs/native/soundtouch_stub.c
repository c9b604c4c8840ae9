/*
 * Stand-in for the native libraries soundtouch and soundstretch (SoundTouch voice tempo/pitch
 * change) that UploadVoiceActivity loads with System.loadLibrary. Nothing in the project calls
 * their natives, so both libraries are built from this one file and only declare the JNI version
 * they need, which lets the screen open.
 */
#define STUB_JNI_VERSION_1_6 0x00010006

int JNI_OnLoad(void *vm, void *reserved)
{
	(void) vm;
	(void) reserved;
	return STUB_JNI_VERSION_1_6;
}
