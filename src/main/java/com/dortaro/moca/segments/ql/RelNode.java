/*
 * Compares the values of two child nodes with one relational operator and returns the comparison
 * as a Value.
 */
package com.dortaro.moca.segments.ql;

public class RelNode implements Node
{
    private Node _left;
    private RelOp _op;
    private Node _right;

    protected RelNode( Node left, RelOp op, Node right )
    {
        _left = left;
        _op = op;
        _right = right;
    }

    public Value eval( EvaluationContext ctx )
    {
        // Operators without a case below, such as In, Between or Like, leave this Value.NULL and
        // print a message to standard error.
        Value result = Value.NULL;

        // Both sides are evaluated before the operator is checked, even for unhandled operators.
        Value leftVal = _left.eval( ctx );
        Value rightVal = _right.eval( ctx );

        switch( _op )
        {
            case Equals:
                result = leftVal.isEqualTo( rightVal );
                break;

            case Lt:
                result = leftVal.isLessThan( rightVal );
                break;

            case Gt:
                result = leftVal.isGreaterThan( rightVal );
                break;

            case LtEq:
                result = leftVal.isLessOrEqualTo( rightVal );
                break;

            case GtEq:
                result = leftVal.isGreaterOrEqualTo( rightVal );
                break;

            case NotEquals:
                result = leftVal.isNotEqualTo( rightVal );
                break;

            default:
                System.err.println( "Unsupported relop " + _op );
        }

        return result;
    }

    /**
     * Prints the enum constant name, such as Gt, rather than the operator key.
     */
    public String toString()
    {
        return _left.toString() + " " + _op.toString() + " " + _right.toString();
    }
}
