/*
 * Checks the query string that RequestParam.getQueryStr builds for a transfer request and for a
 * sign-in. It covers the keys and their order, the form-encoding of values, and the app and device
 * fields appended at the end, including how D_ID follows the stored device ID preference.
 */
package cac.mobile.net.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestParamTest {

    @Test
    public void queryCarriesTheKeysOfEachTypeEncodedWithTheDeviceFieldsAppended() {
        Context context = ApplicationProvider.getApplicationContext();
        RequestParam param = new RequestParam(context);
        param.request_type = RequestParam.Web_Request_Type.TransferRequest;
        param.Number = "77001122";
        // The space here, and the '&' in secCode, must come out form-encoded as '+' and '%26'.
        param.password = "12 34";
        param.secCode = "a&b";
        param.fromAcct = "0100000011";
        param.toAcct = "0100000029";
        param.amount = "1500";
        param.currency = "DJF";

        String query = RequestParam.getQueryStr(param);

        assertTrue(query, query.startsWith("m=77001122&a=8&p=12+34&p1=a%26b&FromAcct=0100000011"
                + "&ToAcct=0100000029&Amt=1500&curr=DJF&AppVersion=1.1.0&DevInfo="));
        // No Dev_ID preference is set yet in this test, so D_ID is expected as -1.
        assertTrue(query, query.endsWith("&CarrierInfo=&D_ID=-1"));
        // Takes the DevInfo value between its '=' and the next '&'. It must equal the device info
        // with each whitespace character turned into '_' and then URL-encoded.
        String devInfo = query.replaceAll(".*&DevInfo=([^&]*)&.*", "$1");
        assertEquals(java.net.URLEncoder.encode(MyApp.getDeviceInfo().replaceAll("\\s", "_")), devInfo);

        // Sign-in is expected to send the password under upper-case P, with a=2 placed after p1.
        // Once a device ID is stored, the query must end with that ID instead of -1.
        param.request_type = RequestParam.Web_Request_Type.SignIn;
        SettingsHelper.setStrPreference(SettingsHelper.Dev_ID, "tok");
        assertTrue(RequestParam.getQueryStr(param).startsWith("m=77001122&P=12+34&p1=a%26b&a=2&AppVersion="));
        assertTrue(RequestParam.getQueryStr(param).endsWith("&D_ID=tok"));
    }
}
