package com.velvalin.teacherplatform.callback;

/**
 * The page that hosts the task fragments (StudentTaskFragment, TaskStudentFragment): it holds the task id
 * and shows the counts they load.
 */
public interface TaskHost {
    public String getStudyTaskId();

    public void setCompletedCount(int count);

    public void setUnfinishedCount(int count);
}
