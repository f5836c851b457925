/*
 * Describes a task through operation, type and subType codes, plus content, title and an extra
 * object. equals compares only the three codes, so tasks that share codes but differ in content or
 * title are equal. toString shows only the operation.
 */
package com.galmeto.meshow.model;

public final class ServerTask {

    public int operation;

    public int type;

    public int subType;

    public String content;

    public String title;

    public Object extra;

    /**
     * type and subType start at 0 until callers set the public fields.
     */
    public ServerTask(final int operation) {
        this.operation = operation;
    }

    @Override
    public boolean equals(final Object another) {
        if (!(another instanceof ServerTask)) {
            return false;
        }
        final ServerTask serverTask = (ServerTask) another;
        if (serverTask.operation != operation) {
            return false;
        }
        if (serverTask.type != type) {
            return false;
        }
        if (serverTask.subType != subType) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ServerTask:[operation=" + operation + "]";
    }

}
