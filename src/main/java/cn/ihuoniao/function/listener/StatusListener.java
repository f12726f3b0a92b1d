/*
 * Start and end hooks around a long operation; ActionsCreator calls end on both the success and
 * the failure path after start.
 */
package cn.ihuoniao.function.listener;

public interface StatusListener {

    void start();

    void end();
}
