/*
 * Checks the building blocks of the content jobs on their own under Robolectric, using the
 * application context. The tests cover the envelope parser's result codes and exceptions, the
 * query parameters appended to request URLs, and a round trip through the password cipher. The
 * last test takes a student row through save, read, update and delete. The URL test changes the
 * shared session user and clears its key again at the end.
 */
package com.velvalin.teacherplatform;

import android.content.Context;

import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.CryptoUtils;
import com.velvalin.teacherplatform.util.DbOperations;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.*;

/**
 * The rules the jobs rest on: the response envelope, the common URL parameters, the password
 * cipher and the favourite-student table.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void responseParserReadsTheEnvelope() throws Exception {
        BaseJsonInfo ok = ResponseParser.parseBaseJsonInfo("{\"stateCode\":3000,\"data\":{\"a\":1}}", context);
        assertEquals(3000, ok.getErrorCode());
        // The data member is kept as raw JSON text, so a JSON null comes back as the string
        // "null".
        assertEquals("{\"a\":1}", ok.getJsonData());
        BaseJsonInfo error = ResponseParser.parseBaseJsonInfo("{\"stateCode\":3102,\"data\":null}", context);
        assertEquals(3102, error.getErrorCode());
        assertEquals("null", error.getJsonData());
        // A body without stateCode throws JsonNotstatusException, the not-logged-in code throws
        // NotLoginException, and a body that is not JSON surfaces org.json's JSONException.
        assertThrows(JsonNotstatusException.class, () -> ResponseParser.parseBaseJsonInfo("{\"data\":1}", context));
        assertThrows(NotLoginException.class,
                () -> ResponseParser.parseBaseJsonInfo("{\"stateCode\":" + ResponseParser.CODE_NOT_LOGIN + "}", context));
        assertThrows(JSONException.class, () -> ResponseParser.parseBaseJsonInfo("<html>", context));
    }

    @Test
    public void commonParamsAreAppendedDeterministically() {
        User user = UserSession.getInstance(context).getUser();
        user.setAuthorkey("");
        String bare = UrlBuilder.appendCommonParams("http://h/a.do?", context);
        // A base URL ending in ?, one that already has a query, and one with none must each get
        // versionCode with the right separator: directly after ?, after &, or after an added ?.
        assertTrue(bare.startsWith("http://h/a.do?versionCode="));
        assertFalse(bare.contains("token="));
        assertTrue(UrlBuilder.appendCommonParams("http://h/a.do?x=1", context).startsWith("http://h/a.do?x=1&versionCode="));
        assertTrue(UrlBuilder.appendCommonParams("http://h/a.do", context).startsWith("http://h/a.do?versionCode="));

        user.setAuthorkey("a b+c");
        user.setMid(7);
        String signed = UrlBuilder.appendCommonParams("http://h/a.do?", context);
        // The token is form-encoded, so a space becomes + and + becomes %2B, and userId comes
        // right after it.
        assertTrue(signed.contains("&token=a+b%2Bc&userId=7"));
        // Two calls give the same string, so nothing that changes from call to call is appended.
        assertEquals(signed, UrlBuilder.appendCommonParams("http://h/a.do?", context));
        user.setAuthorkey("");
    }

    @Test
    public void passwordDecryptsWithTheSharedKey() throws Exception {
        String text = CryptoUtils.encode(CryptoUtils.encrypt("密码pass123"));
        assertTrue(text.matches("[0-9a-f]+"));
        byte[] bytes = new byte[text.length() / 2];
        // Each pair of hex digits is parsed back into a byte; for example "ff" gives 255, which
        // the cast turns into -1.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance(CryptoUtils.TRANSFORMATION);
        // The cipher is built from the class's own transformation and key, with no decrypt helper
        // involved.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtils.KEY.getBytes("UTF-8"), "AES"));
        assertEquals("密码pass123", new String(cipher.doFinal(bytes), "UTF-8"));
    }

    @Test
    public void favouriteStudentIsSavedReadUpdatedAndDeleted() {
        StudentBean student = new StudentBean();
        student.setName("小明");
        student.setSchool("一中");
        DbOperations.saveStudent(context, student);
        // Looked up with the same bean that was saved; the row it returns supplies the id used for
        // the update and the delete.
        StudentBean stored = DbOperations.getStudent(context, student);
        assertNotNull(stored);

        stored.setDescription("数学竞赛一等奖");
        DbOperations.updateStudent(context, stored.get_Id(), stored);
        // A single row shows that the update changed the stored student rather than adding another
        // one.
        List<StudentBean> all = DbOperations.getAllStudents(context, false);
        assertEquals(1, all.size());
        assertEquals("数学竞赛一等奖", all.get(0).getDescription());

        DbOperations.deleteStudent(context, stored.get_Id());
        // After the delete, the same lookup returns null.
        assertNull(DbOperations.getStudent(context, student));
    }
}
