/*
 * Splits a message list for the filter chain: messages of type 1 that are marked as history are
 * removed, and all others are kept, each list in input order.
 */
package com.priviren.xcloud.app.tools.filter_chain;

import com.priviren.xcloud.model.Message;

import java.util.ArrayList;
import java.util.List;

public class DeviceMessageFilter implements Filter<Message> {

    @SuppressWarnings("unchecked")
    @Override
    public List<Message>[] doFilterList(List<Message> datas) {
        ArrayList<Message> withIn = new ArrayList<>();
        ArrayList<Message> withOut = new ArrayList<>();
        for (Message msg : datas) {
            if (msg.getMessageType() == 1 && msg.isHistory())
                withOut.add(msg);
            else
                withIn.add(msg);
        }
        // Index 0 holds the kept messages and index 1 the removed ones.
        return new ArrayList[]{withIn, withOut};
    }

}
