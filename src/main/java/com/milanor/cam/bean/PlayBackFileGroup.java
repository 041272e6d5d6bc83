package com.milanor.cam.bean;

import java.util.List;

/**
 * Files listed together under one heading: a date, a camera, a side (device or phone) or a type,
 * as groupMethod says.
 */
public class PlayBackFileGroup {
    private List<PlayBackFileBean> memberList;
    private int groupMethod;
    private boolean onPeer;
    private String date;
    private String p2pId;
    private int idxType;

    public PlayBackFileGroup(List<PlayBackFileBean> memberList, int groupMethod, boolean onPeer, String date, String p2pId, int idxType) {
        this.memberList = memberList;
        this.groupMethod = groupMethod;
        this.onPeer = onPeer;
        this.date = date;
        this.p2pId = p2pId;
        this.idxType = idxType;
    }

    public List<PlayBackFileBean> getMemberList() {
        return memberList;
    }

    public int getGroupMethod() {
        return groupMethod;
    }

    public String getDate() {
        return date;
    }

    public String getP2pId() {
        return p2pId;
    }

    public boolean isOnPeer() {
        return onPeer;
    }

    public int getIdxType() {
        return idxType;
    }

    public void selectAll() {
        for (PlayBackFileBean item : memberList)
            item.setSelected(true);
    }

    public void deselectAll() {
        for (PlayBackFileBean item : memberList)
            item.setSelected(false);
    }

    /** 0 when no member is selected, 1 when all are, 2 when some are. */
    public int selectedState() {
        int cnt = 0;
        for (PlayBackFileBean item : memberList) {
            if (item.isSelected())
                cnt++;
        }
        if (cnt == 0)
            return 0;
        return cnt == memberList.size() ? 1 : 2;
    }
}
