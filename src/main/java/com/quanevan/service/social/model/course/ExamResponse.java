/*
 * Response with a list of SExamResults and their int counts.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class ExamResponse extends BaseResponse {
    public List<SExamResults> examResults;
    public int counts;
}
