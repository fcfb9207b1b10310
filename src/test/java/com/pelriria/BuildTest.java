/*
 * Robolectric tests that check the app starts as DYWApplication and reads its endpoints from
 * resources, then fetch the system configuration from the local server through
 * SystemSettingsNetWork, store it with SystemConfing and compare the H5 constants and the bank
 * list with the server's rows. The second test needs its steps in this order: the listener writes
 * the reply into a one-slot array, waitFor gets a condition on that slot, and only then does
 * initSystem run, so H5URLConstant.init and BankListPreference read the stored data.
 */
package com.pelriria;

import android.app.Application;

import com.pelriria.app.DYWApplication;
import com.pelriria.bean.BankCard;
import com.pelriria.data.SystemConfing;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SystemSettingsNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.BankListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuildTest extends AppTest {

    /** The manifest's application ran, and the endpoints come from the compiled resources. */
    @Test
    public void applicationReadsItsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DYWApplication);
        assertEquals("http://127.0.0.1:18080/api/login", URLConstant.LOGIN);
        assertEquals(RequestConfig.HTTP_TYPE_POST, new RequestConfig(app).httpType);
    }

    /** The stub back end's configuration, as LogoActivity fetches and SystemConfing stores it. */
    @Test
    public void systemConfigurationIsStored() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous listener hand the reply back; it stays null until
        // the listener runs, which is the condition waitFor is given.
        final String[] data = new String[1];
        new SystemSettingsNetWork(app, new IResponseListener() {
            @Override
            public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
                // A failed request stores the word failed, so the slot is filled on failure too
                // and the wait's condition still holds.
                data[0] = isSuccess ? rt.responseData.toString() : "failed";
            }
        }).getSystemConfig();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return data[0] != null;
            }
        });
        SystemConfing.getInstance().initSystem(app, data[0]);

        assertTrue(H5URLConstant.init(app));
        assertEquals("http://127.0.0.1:18080/h5/user_agreement.html", H5URLConstant.H5_USER_AGREEMENT);
        assertEquals("用户协议", H5URLConstant.H5_USER_AGREEMENT_TITLE);
        ArrayList<BankCard> banks = BankListPreference.getInstance().getBankList(app);
        // Both the count and the first entry's name are compared, so the stored list must keep the
        // server's row order.
        assertEquals(server.store().rows("bank").size(), banks.size());
        assertEquals(server.store().rows("bank").get(0).get("name"), banks.get(0).getName());
    }
}
