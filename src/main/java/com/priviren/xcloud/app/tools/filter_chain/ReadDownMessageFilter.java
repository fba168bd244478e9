/*
 * Divides messages into kept and removed lists: a message is removed only when its type is 1 and
 * it is a history message.
 */
package com.priviren.xcloud.app.tools.filter_chain;

import com.priviren.xcloud.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ReadDownMessageFilter implements Filter<Message> {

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
        // Kept messages go at index 0 and removed ones at index 1, the order FilterChain reads.
        return new ArrayList[]{withIn, withOut};
    }

}
