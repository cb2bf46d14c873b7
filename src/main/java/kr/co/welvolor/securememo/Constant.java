/*
 * Declares an empty interface in the base package; it holds no members.
 */
package kr.co.welvolor.securememo;

public interface Constant {
}
