/*
 * Parses an order expression over job letters A to Z into postfix form and uses it to combine a
 * list of Observables into one. The constructor strips whitespace and checks brackets and the
 * placement of letters and operators, throwing IllegalStateException on failure.
 * getSuffixExpression lazily converts the infix form using an operator stack. reorderObservables
 * evaluates that postfix string with a second stack: '>' becomes concat, '+' becomes concat that
 * ignores the first part's error, and '|' becomes mergeDelayError. Each combined stream is
 * scheduled on RxDispatcher.SCHEDULER, and jobs that no letter names run in parallel with the
 * result.
 */
package cn.briletia.common.rx.inner;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import rx.Observable;
import rx.functions.Func1;

/**
 * Job执行顺序表达式
 * <p>
 * 基于A-Z任务编号 顺序可以任意指定
 * </p>
 */
public class JobOrderExpression {
    public static final JobOrderExpression DEFAULT = new JobOrderExpression("");
    private final String mOrderExpress;
    private final char[] mChars;
    /**
     * Shared by the validator and the postfix builder, and each clears it before use.
     */
    private Stack<Character> mStack = new Stack<>();
    /**
     * Cached postfix form, built on the first call to getSuffixExpression.
     */
    private String mSuffixExpression;

    /**
     * Job mOrderExpress
     *
     * @param orderExpress 对应关系： A, B, C, ... Z 依次对应第 1, 2, 3, ... 个任务
     *                     符号说明： >：串行  +：串行(忽略前一个任务的失败)  |：并行
     *                     符号优先级： | 高于 > 和 +, > 与 + 相同且从左向右结合, 若有括号，则先计算括号内
     */
    public JobOrderExpression(String orderExpress) {
        mOrderExpress = orderExpress;
        // Whitespace is removed first, so "A > B" is handled like "A>B".
        mChars = mOrderExpress.replaceAll("\\s+", "").toCharArray();

        checkExpressionAvailable();
    }

    /**
     * A single pass that tracks the previous char. '(' is pushed and ')' pops, so an unmatched ')'
     * or a leftover '(' fails. An operator may not follow another operator except '(', and a
     * letter may not follow a letter or ')'. For example "A|B" passes, while "AB" and "A>|B"
     * throw.
     */
    private void checkExpressionAvailable() {
        mStack.clear();

        char pre = 0;//previous char
        for (char c : mChars) {
            if (c == '(') {
                mStack.push(c);
            } else if (c == ')') {
                if (mStack.isEmpty()) {
                    throw new IllegalStateException("Brackets not match!");
                } else { // !isEmpty, 出栈
                    mStack.pop();
                }
            } else if (Operator.isOperator(c)) {
                if (pre == 0) {
                    // do nothing
                } else if (!Operator.isOperator(pre) || pre == '(' || pre == ')') {
                    //pass
                } else {// !预期外符号
                    throw new IllegalStateException("Illegal Expression");
                }
            } else if (Character.isUpperCase(c)) {
                if (pre == 0) {
                    //do nothing
                } else if (!Character.isUpperCase(pre) && pre != ')') {
                    //pass
                } else {// !预期外字符
                    throw new IllegalStateException("Illegal Expression");
                }
            } else {
                throw new IllegalStateException("Invalid character in order expression.");
            }

            pre = c;
        }

        if (!mStack.isEmpty()) {
            throw new IllegalStateException("Brackets not match!");
        }
    }

    /**
     * 比较两个算符的优先级
     *
     * @param c1 栈顶算符
     * @param c  新算符
     * @return >0 : highPriority : <0 : lower priority
     */
    private int operatorCmp(char c1, char c) {
        return Operator.valueOf(c1).cmp(Operator.valueOf(c));
    }

    /**
     * 获取expression对应的后缀表达式
     */
    public String getSuffixExpression() {
        if (mSuffixExpression == null) {
            mSuffixExpression = buildSuffix();
        }
        return mSuffixExpression;
    }

    /**
     * 构建后缀表达式
     *
     * @return 后缀表达式
     */
    private String buildSuffix() {
        // Shunting-yard conversion. Letters go straight to the output, and each operator first
        // pops stacked operators of equal or higher priority. This groups '>' and '+' left to
        // right and makes '|' bind tighter. For example "A>B|C" becomes "ABC|>", and "(A>B)|C"
        // becomes "AB>C|".
        mStack.clear();

        StringBuilder suffixExpress = new StringBuilder();
        for (char ch : mChars) {
            if (ch == '(') {
                mStack.push(ch);
            } else if (ch == ')') {
                while (!mStack.isEmpty() && (mStack.peek() != '(')) {
                    suffixExpress.append(mStack.pop());
                }

                if (mStack.isEmpty()) {
                    throw new IllegalStateException("Expression parse error. can not find matched left bracket.");
                }
                mStack.pop();// '(' pop
            } else if (Character.isUpperCase(ch)) {
                suffixExpress.append(ch);
            } else {
                // '(' has priority 0, so no operator pops past an open bracket; only ')' removes
                // it.
                while (!mStack.isEmpty() && operatorCmp(mStack.peek(), ch) >= 0) {
                    suffixExpress.append(mStack.pop());
                }
                mStack.push(ch);
            }
        }

        while (!mStack.isEmpty()) {//若还有符号，则输出
            suffixExpress.append(mStack.pop());
        }

        return suffixExpress.toString();
    }

    /**
     * 根据expression重新排列observables的执行顺序
     */
    public Observable reorderObservables(List<Observable> obl) {
        Observable obs;
        if (obl.isEmpty()) {
            obs = Observable.empty();
        } else {
            // Works on a copy so that marking used entries null leaves the caller's list
            // unchanged.
            List<Observable> obList = new ArrayList<>(obl);
            Stack<Observable> stack = new Stack<>();
            obs = Observable.empty();
            String suffixExpress = getSuffixExpression();

            for (char ch : suffixExpress.toCharArray()) {
                if (ch == Operator.MERGE.value()) {
                    // Merge is symmetric, so the pop order of its two operands does not matter.
                    // Both run concurrently, and errors are held back until both finish.
                    obs = decoObservable(Observable.mergeDelayError(stack.pop(), stack.pop()));
                    stack.push(obs);
                } else if (ch == Operator.CONCAT.value()) {
                    // The second operand is popped first, so o1 is the left-hand job and runs
                    // before o2.
                    Observable o2 = stack.pop();
                    Observable o1 = stack.pop();

                    obs = decoObservable(Observable.concat(o1, o2));
                    stack.push(obs);
                } else if (ch == Operator.AND.value()) {
                    Observable o2 = stack.pop();
                    // A failure on the left-hand side is replaced by a single null emission, so o2
                    // still runs after it.
                    Observable o1 = stack.pop().onErrorReturn(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return null;
                        }
                    });

                    obs = decoObservable(Observable.concat(o1, o2));
                    stack.push(obs);
                } else {// operand
                    // Letters past the list size yield an empty Observable. With three jobs, for
                    // example, 'D' maps to index 3 and contributes nothing.
                    int idx = ch - 'A';
                    if (idx >= obList.size()) {//非法指令，忽略之
                        obs = Observable.empty();
                    } else {
                        obs = obList.get(idx);
                        // Clearing the slot means a letter used twice gets an empty Observable the
                        // second time. It also marks the job as consumed for the leftover check
                        // below.
                        obList.set(idx, null);// processed
                    }
                    if (obs == null) {
                        obs = Observable.empty();//可能出现重复使用同一编号执行单元，取有效值
                    }
                    stack.push(obs);
                }
            }

            // Jobs the expression does not name are merged in parallel with its result. For
            // example, three jobs with "A>B" give mergeDelayError(C, concat(A, B)).
            List<Observable<?>> leftObs = new ArrayList<>();
            for (Observable o : obList) {
                if (o != null) {
                    leftObs.add(o);
                }
            }

            if (!leftObs.isEmpty()) {
                leftObs.add(obs);
                obs = decoObservable(Observable.mergeDelayError(leftObs));
            }
        }
        return obs;
    }

    /**
     * Moves both subscription and emission of every combined stream to the shared RxDispatcher
     * pool.
     */
    private Observable decoObservable(Observable observable) {
        return observable.subscribeOn(RxDispatcher.SCHEDULER).observeOn(RxDispatcher.SCHEDULER);
    }

    /**
     * 返回order expression 字符串
     */
    @Override
    public String toString() {
        return mOrderExpress;
    }

    public enum Operator {
        LEFT_BRACKET('(', 0), CONCAT('>', 1), AND('+', 1), MERGE('|', 2), NULL('#', -1);

        private char ch;
        private int priority;

        Operator(char ch, int priority) {
            this.ch = ch;
            this.priority = priority;
        }

        public char value() {
            return ch;
        }

        /**
         * Accepts all five enum characters, including '(' and '#', but not ')'.
         */
        public static boolean isOperator(char ch) {
            boolean isValid = false;
            for (Operator op : Operator.values()) {
                if (ch == op.value()) {
                    isValid = true;
                    break;
                }
            }

            return isValid;
        }

        /**
         * Unknown characters map to NULL, whose priority of -1 is lower than that of every other
         * operator.
         */
        public static Operator valueOf(char ch) {
            Operator result = NULL;
            for (Operator op : Operator.values()) {
                if (ch == op.value()) {
                    result = op;
                    break;
                }
            }

            return result;
        }

        public int cmp(Operator anotherOp) {
            return this.priority - anotherOp.priority;
        }
    }

}
