package com.dalrevex.sdk.bean;

/** Whether the user has submitted a questionnaire, and its status. */
public class UnionQuestionnaire {
    public boolean isSubmit;
    public int status;

    public boolean getIsSubmit() {
        return isSubmit;
    }

    public int getStatus() {
        return status;
    }
}
