package iu.ducret.MicrobeJ;

import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Operator.Associativity;
import com.fathzer.soft.javaluator.Parameters;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Static evaluation of criteria, that is boolean expressions such as "a>2".
 */
public class Criteria {

    // Below the arithmetic operators (precedence 1 and up), logic binding loosest.
    private static final Operator OR = new Operator("||", 2, Associativity.LEFT, -3);
    /**
     * AND binds tighter than OR, so "a||b&&c" is "a||(b&&c)". Comparisons at 0 apply after
     * arithmetic, so "a+1>2" adds first.
     */
    private static final Operator AND = new Operator("&&", 2, Associativity.LEFT, -2);
    private static final Operator EQUAL = new Operator("==", 2, Associativity.LEFT, -1);
    private static final Operator NOT_EQUAL = new Operator("!=", 2, Associativity.LEFT, -1);
    private static final Operator LOWER = new Operator("<", 2, Associativity.LEFT, 0);
    private static final Operator LOWER_EQUAL = new Operator("<=", 2, Associativity.LEFT, 0);
    private static final Operator GREATER = new Operator(">", 2, Associativity.LEFT, 0);
    private static final Operator GREATER_EQUAL = new Operator(">=", 2, Associativity.LEFT, 0);
    /**
     * NOT binds tighter than the comparisons, so "!a>2" is "(!a)>2".
     */
    private static final Operator NOT = new Operator("!", 1, Associativity.RIGHT, 3);

    /**
     * Arithmetic with the comparisons and the logic added; true is 1 and false is 0.
     */
    private static final DoubleEvaluator EVALUATOR = new DoubleEvaluator(getParameters(), true) {
        @Override
        protected Double evaluate(Operator operator, Iterator<Double> operands, Object evaluationContext) {
            // NOT must be caught first: its precedence 3 would otherwise send it to the
            // superclass, which does not know it.
            if (operator == NOT) {
                return toDouble(operands.next() == 0);
            }
            // Positive precedences are the default arithmetic. Everything at 0 or below is added
            // here.
            if (operator.getPrecedence() > 0) {
                return super.evaluate(operator, operands, evaluationContext);
            }
            // Both operands are already evaluated, so && and || never short-circuit.
            double a = operands.next(), b = operands.next();
            if (operator == OR) {
                return toDouble(a != 0 || b != 0);
            } else if (operator == AND) {
                return toDouble(a != 0 && b != 0);
            } else if (operator == EQUAL) {
                // Exact double comparison: "0.1+0.2==0.3" is false.
                return toDouble(a == b);
            } else if (operator == NOT_EQUAL) {
                return toDouble(a != b);
            } else if (operator == LOWER) {
                return toDouble(a < b);
            } else if (operator == LOWER_EQUAL) {
                return toDouble(a <= b);
            } else if (operator == GREATER) {
                return toDouble(a > b);
            }
            // The only operator left is >=.
            return toDouble(a >= b);
        }
    };

    /**
     * Returns whether the criterion, with its keys already replaced by values, holds. A criterion
     * that cannot be evaluated, e.g. with a key left in it, does not hold.
     */
    public static boolean evalCriteria(String criteria) {
        try {
            // Any nonzero result holds: "3" holds, "2-2" does not.
            return EVALUATOR.evaluate(criteria) != 0;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    private static Parameters getParameters() {
        Parameters parameters = DoubleEvaluator.getDefaultParameters();
        parameters.addOperators(Arrays.asList(OR, AND, EQUAL, NOT_EQUAL, LOWER, LOWER_EQUAL, GREATER, GREATER_EQUAL, NOT));
        return parameters;
    }

    private static double toDouble(boolean b) {
        return b ? 1 : 0;
    }
}
