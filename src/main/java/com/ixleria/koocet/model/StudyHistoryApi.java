/*
 * Declares reading, saving, updating and deleting study records; each takes the session id first
 * and a Callback2 last. saveStudyRecord and updateStudyRecord take productId and topicId in
 * opposite orders, so callers must match each signature.
 */
package com.ixleria.koocet.model;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.StudyHistory;

public interface StudyHistoryApi {

    public void getStudyHistory(String sid, String orderId, Callback2<StudyHistory> callback2);

    public void saveStudyRecord(String sid, String productId,String topicId, Callback2<ResponseBean> callback2);

    public void updateStudyRecord(String sid, String topicId,String productId,String topicName,Callback2<ResponseBean> callback2);

    public void deleteStudyRecord(String sid, String type, String maxId, String minId, Callback2<ResponseBean> callback2);

}
