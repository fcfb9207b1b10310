/*
 * Stores server-sent system configuration on the device. initSystem parses the JSON text into a
 * map and pulls out the domain, page list, bank cards, identity types and roles. It hands them to
 * savaSystem, which writes each one to its own store. clearSystem removes the lists and page URLs
 * again. One shared instance is reached through getInstance.
 */
package com.pelriria.data;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import com.pelriria.base.User;
import com.pelriria.bean.BankCard;
import com.pelriria.bean.IdentityInfo;
import com.pelriria.bean.RoleList;
import com.pelriria.net.H5URLConstant;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.JsonParseUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class SystemConfing {


    private SystemConfing() {

    }

    public final static SystemConfing getInstance() {
        return SystemHolder.systemConfig;
    }

    public void initSystem(Context ctx, String data) throws JSONException {
        SimpleArrayMap<String, Object> map = JsonParseUtils.getSystemConfig(data.trim());

        // Appending "" turns a missing key into the text "null" rather than a null reference.
        String domain = map.get("domain") + "";
        String pageData = map.get("pageList") + "";

        // Unchecked casts that rely on the parser having put lists of these types under these
        // keys.
        ArrayList<BankCard> bankCardArrayList = (ArrayList<BankCard>) map.get("bankCardArrayList");

        ArrayList<IdentityInfo> identitylist = (ArrayList<IdentityInfo>) map.get("identitylist");

        ArrayList<RoleList> roleList = (ArrayList<RoleList>) map.get("roleList");

        savaSystem(ctx, bankCardArrayList, identitylist, roleList, pageData, domain);
    }

    private void savaSystem(Context ctx,
                            ArrayList<BankCard> bankCardArrayList,
                            ArrayList<IdentityInfo> identityInfoArrayList,
                            ArrayList<RoleList> roleListArrayList, String pageData, String domain) {
        //保存银行卡列表
        BankListPreference.getInstance().SaveBankList(ctx, bankCardArrayList);
        //保存身份类型列表
        BankListPreference.getInstance().savaidentityList(ctx, identityInfoArrayList);

        BankListPreference.getInstance().savaRoleList(ctx, roleListArrayList);

        H5URLConstant.saveH5URL(ctx, pageData);

        User.getInstance().saveDomain(ctx, domain);
    }

    /**
     * The domain saved by savaSystem is not removed here.
     */
    public void clearSystem(Context ctx) {
        BankListPreference.getInstance().clearBankList(ctx);

        BankListPreference.getInstance().clearIdentityList(ctx);

        BankListPreference.getInstance().clearroleList(ctx);

        H5URLConstant.clear(ctx);
    }

    /**
     * The holder class is initialised, and the instance created, on the first getInstance call.
     */
    private static class SystemHolder {

        private static final SystemConfing systemConfig = new SystemConfing();

    }
}
