/*
 * Turns a numeric command code and its payload into a packet built by CmdPack, then passes that
 * packet to IlnkApiMgr.CustCmdSend for the given UID and channel. Code 20553 is packed by
 * PackCustPtzSet, and each other listed code is packed by PackCustCmd with the same code passed
 * on.
 */
package com.milanor.cam.custcmd;

import com.lanviren.IlnkApiMgr;
import com.milanor.cam.bean.PtzCtrlBean;

public class CmdSend {

    /**
     * Codes not listed in the switch leave send null, so nothing is sent for them.
     */
    public static int Excute(String UID , int channel , int cmd,Object data) {
        byte[] send = null;
        switch(cmd) {
            case 4113:
                send = CmdPack.PackCustCmd(4113, data);
                break;
            case 4608:
                send = CmdPack.PackCustCmd(4608, data);
                break;
            // A data object that is not a PtzCtrlBean throws ClassCastException here, before
            // anything is sent.
            case 20553:
                // PTZ control carries its own parameter bean
                send = CmdPack.PackCustPtzSet((PtzCtrlBean) data);
                break;
            case 20587:
                send = CmdPack.PackCustCmd(20587, data);
                break;
            case 4611:
                send = CmdPack.PackCustCmd(4611, data);
                break;
            case 4612:
                send = CmdPack.PackCustCmd(4612, data);
                break;
            case 20708:
                send = CmdPack.PackCustCmd(20708, data);
                break;
            case 20709:
                send = CmdPack.PackCustCmd(20709, data);
                break;
            case 20589:
                send = CmdPack.PackCustCmd(20589, data);
                break;
            case 20590:
                send = CmdPack.PackCustCmd(20590, data);
                break;
            case 20591:
                send = CmdPack.PackCustCmd(20591, data);
                break;
            default:break;
        }
        if(send!=null){
            IlnkApiMgr.CustCmdSend(UID,channel,send);
        }
        return -1;
    }
}
