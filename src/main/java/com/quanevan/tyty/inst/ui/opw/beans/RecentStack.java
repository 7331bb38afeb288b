/*
 * Stack that keeps items distinct by equals. Pushing an item already present moves it to the top
 * instead of adding a duplicate, and pop and peek return null on an empty stack instead of
 * throwing.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import java.util.Objects;
import java.util.Stack;

public class RecentStack<T> {

    Stack<T> stack;
    Stack<T> tempStack;

    public RecentStack() {
        stack = new Stack<>();
        tempStack = new Stack<>();
    }

    // Moves an element already on the stack to the top instead of adding it again
    public void push(T data) {
        if (stack.contains(data)) {
            // Pops until no equal item remains, parking the others in tempStack and dropping the
            // matches. Restoring from tempStack keeps their original order, so [a,b,c] with a
            // pushed becomes [b,c,a].
            while (!stack.empty() && stack.contains(data)) {
                T t = stack.pop();
                if (!Objects.equals(t, data)) {
                    tempStack.push(t);
                }
            }

            while (!tempStack.empty()) {
                stack.push(tempStack.pop());
            }

            stack.push(data);
            return;
        }

        stack.push(data);
    }

    public T pop() {
        // A stored null element also comes back as null, so callers cannot tell it apart from an
        // empty stack.
        if (!stack.empty()) {
            return stack.pop();
        }
        return null;
    }

    public T peek() {
        if (!stack.empty()) {
            return stack.peek();
        }
        return null;
    }

}
