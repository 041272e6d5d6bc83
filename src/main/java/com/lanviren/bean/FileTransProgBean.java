/*
 * A read-only snapshot of one device's transfer progress, built in a single constructor call.
 * Download fields come first, and upload fields repeat them in the same order, so each download
 * getter has an upload twin.
 */
package com.lanviren.bean;

import java.util.List;

/** Transfer progress of one device: the queues and the counters of each direction. */
public class FileTransProgBean {

    /**
     * The four lists are stored as given, not copied. Any change the list owner makes later also
     * shows through these getters.
     */
    private List<FileTransWithDstBean> fDownWaitList;
    private List<FileTransWithDstBean> fTransDownList;
    /**
     * Req, OK, Rsp and Total are independent ints. Nothing here checks how they relate, for
     * example that OK does not exceed Total.
     */
    private int fDownReq;
    private int fDownOK;
    private int fDownRsp;
    private int fDownTotal;
    private List<FileTransWithDstBean> fUpWaitList;
    private List<FileTransWithDstBean> fTransUpList;
    private int fUpReq;
    private int fUpOK;
    private int fUpRsp;
    private int fUpTotal;

    /**
     * Twelve positional arguments. For each direction the order is the wait list, the active list,
     * then the req, OK, rsp and total counters. Swapping two lists or two counters still compiles.
     */
    public FileTransProgBean(List<FileTransWithDstBean> fDownWaitList, List<FileTransWithDstBean> fTransDownList,
                             int fDownReq, int fDownOK, int fDownRsp, int fDownTotal,
                             List<FileTransWithDstBean> fUpWaitList, List<FileTransWithDstBean> fTransUpList,
                             int fUpReq, int fUpOK, int fUpRsp, int fUpTotal) {
        this.fDownWaitList = fDownWaitList;
        this.fTransDownList = fTransDownList;
        this.fDownReq = fDownReq;
        this.fDownOK = fDownOK;
        this.fDownRsp = fDownRsp;
        this.fDownTotal = fDownTotal;
        this.fUpWaitList = fUpWaitList;
        this.fTransUpList = fTransUpList;
        this.fUpReq = fUpReq;
        this.fUpOK = fUpOK;
        this.fUpRsp = fUpRsp;
        this.fUpTotal = fUpTotal;
    }

    /**
     * Getter names keep the f prefix of the fields, as in getfDownWaitList.
     */
    public List<FileTransWithDstBean> getfDownWaitList() {
        return fDownWaitList;
    }

    public List<FileTransWithDstBean> getfTransDownList() {
        return fTransDownList;
    }

    public int getfDownReq() {
        return fDownReq;
    }

    public int getfDownOK() {
        return fDownOK;
    }

    public int getfDownRsp() {
        return fDownRsp;
    }

    public int getfDownTotal() {
        return fDownTotal;
    }

    /**
     * The upload getters mirror the download ones above and come in the same order.
     */
    public List<FileTransWithDstBean> getfUpWaitList() {
        return fUpWaitList;
    }

    public List<FileTransWithDstBean> getfTransUpList() {
        return fTransUpList;
    }

    public int getfUpReq() {
        return fUpReq;
    }

    public int getfUpOK() {
        return fUpOK;
    }

    public int getfUpRsp() {
        return fUpRsp;
    }

    public int getfUpTotal() {
        return fUpTotal;
    }
}
