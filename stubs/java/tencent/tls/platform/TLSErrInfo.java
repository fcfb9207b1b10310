// Stand-in for the sign-in service SDK: an error it reports.
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Msg;

    public TLSErrInfo(int errCode, String msg) {
        ErrCode = errCode;
        Msg = msg;
    }
}
