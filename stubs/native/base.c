/*
 * Stand-in for the game's native core (libbase). The real core runs the game and
 * its server calls; this one only logs each call it is asked, with its argument
 * where it has one, through android.util.Log under the tag "libbase". It keeps
 * the name last handed to GetNAME for getNickName, and sets no field of the
 * caller's (conn_id, alipay_code_index, event_id, shareScore stay as set).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char nickName[512] = "";

static void say(JNIEnv *env, const char *call, const char *arg) {
	char line[1024];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	snprintf(line, sizeof line, arg ? "%s: %s" : "%s", call, arg);
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "libbase"), (*env)->NewStringUTF(env, line));
	(*env)->DeleteLocalRef(env, log);
}

static void sayString(JNIEnv *env, const char *call, jstring arg) {
	const char *chars = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
	say(env, call, chars ? chars : "null");
	if (chars) {
		(*env)->ReleaseStringUTFChars(env, arg, chars);
	}
}

#define CALL(cls, name) \
	JNIEXPORT void JNICALL Java_cn_allerix_self_proarchery_##cls##_##name(JNIEnv *env, jobject self) { \
		say(env, #name, NULL); \
	}
#define CALL_STRING(name) \
	JNIEXPORT void JNICALL Java_cn_allerix_self_proarchery_BaseProjectActivity_##name(JNIEnv *env, jobject self, jstring arg) { \
		sayString(env, #name, arg); \
	}

CALL(BaseProjectActivity, CheckPhone)
CALL(BaseProjectActivity, CheckNickName)
CALL(BaseProjectActivity, AddPurchaseDiamond)
CALL(BaseProjectActivity, uploadScore)
CALL(BaseProjectActivity, exchangeRankBow)
CALL(BaseProjectActivity, DownLoadRankData)
CALL(BaseProjectActivity, bowLevel)
CALL(BaseProjectActivity, RefreshUserPower)
CALL(BaseProjectActivity, LoadExchange)
CALL(BaseProjectActivity, CompleteMission)
CALL(BaseProjectActivity, enterRace)
CALL(BaseProjectActivity, MissionAward)
CALL(BaseProjectActivity, SignAward)
CALL(BaseProjectActivity, WeekSignedAward)
CALL(BaseProjectActivity, RefreshUserSign)
CALL(BaseProjectActivity, UpdateMissionInfo)
CALL(BaseProjectActivity, LoadUser)
CALL(BaseProjectActivity, buyProp)
CALL(BaseProjectActivity, Share)
CALL(BaseProjectActivity, continueRace)
CALL(BaseProjectActivity, raceExchange)
CALL(BaseProjectActivity, SetConnId)
CALL(BaseProjectActivity, SetPayCodeIndex)
CALL(BaseProjectActivity, DoShareSuccess)
CALL(BaseProjectActivity, SetEventId)
CALL(BaseProjectActivity, SetConnectionFlag)
CALL(BaseProjectActivity, ConnectionOK)
CALL(BaseProjectActivity, RefreshUserGuide)
CALL(BaseProjectActivity, RefreshBillBoard)
CALL(BaseProjectActivity, SetVibrate)
CALL(BaseProjectActivity, QuitGame)
CALL(WebShare, getShareScore)
CALL_STRING(GetSignCode)
CALL_STRING(GetDeviceImei)

JNIEXPORT void JNICALL Java_cn_allerix_self_proarchery_BaseProjectActivity_GetNAME(JNIEnv *env, jobject self, jstring name) {
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(nickName, sizeof nickName, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	say(env, "GetNAME", nickName);
}

JNIEXPORT jstring JNICALL Java_cn_allerix_self_proarchery_WebShare_getNickName(JNIEnv *env, jobject self) {
	say(env, "getNickName", NULL);
	return (*env)->NewStringUTF(env, nickName);
}

JNIEXPORT jint JNICALL Java_cn_allerix_self_proarchery_WebShare_SetShare(JNIEnv *env, jobject self, jboolean succeed) {
	say(env, "SetShare", succeed ? "true" : "false");
	return 0;
}
