/*
 * Turns JSON query text into a tree of Node objects for later evaluation. Parsing descends
 * recursively: an object whose single key is $all or $any holds an array of sub-queries, combined
 * into AndNode or OrNode, and any other object is a property expression that becomes a RelNode.
 * The right side of a property expression is a literal, a value array, or an object naming one
 * relational operator whose operand may itself be an arithmetic object. Malformed structure is
 * reported as JSONException, which the string entry point wraps into QLParseException.
 */
package com.dortaro.moca.segments.ql;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser
{
    static final private String ALL_OP = "$all";
    static final private String ANY_OP = "$any";

    /**
     * The catch covers both the JSON text parse and the structural checks in the overload, so
     * every failure arrives as QLParseException with the same message, and the specific reason is
     * only in the cause.
     */
    static public Node parseQuery( String queryExpr )
            throws QLParseException
    {
        try
        {
            JSONObject q = new JSONObject( queryExpr );

            return parseQuery( q );
        }
        catch( JSONException e )
        {
            throw new QLParseException( "Invalid JSON syntax", e );
        }
    }

    static public Node parseQuery( JSONObject q )
            throws JSONException
    {
        return parseRootNode( q );
    }

    /**
     * The root must be a single $all or $any array: {"age":{"gt":3}} fails with "Unexpected
     * expression age", and an object with zero or several keys reaches parseBExpr, which rejects
     * it. A $all key whose value is not an array also ends here as unexpected.
     */
    static Node parseRootNode( JSONObject obj )
            throws JSONException
    {
        Node node = null;

        if( obj.length() == 1 )
        {
            JSONArray allArr = obj.optJSONArray( ALL_OP );
            if( allArr != null )
            {
                node = parseAllNode( allArr );
            }
            else
            {
                JSONArray anyArr = obj.optJSONArray( ANY_OP );
                if( anyArr != null )
                {
                    node = parseAnyNode( anyArr );
                }
                else
                {
                    // Safe to take the first key because the object is known to have exactly one.
                    String op = obj.keys().next().toString();
                    throw new JSONException( "Unexpected expression " + op );
                }
            }
        }
        else
        {
            node = parseBExpr( obj );
        }

        return node;
    }

    /**
     * Unlike the root, a nested object that is not a $all or $any array falls through to
     * parseBExpr, so a non-array $all value is then rejected as an identifier because '$' is not a
     * letter.
     */
    static Node parseNode( JSONObject obj )
            throws JSONException
    {
        if( obj.length() == 1 )
        {
            JSONArray allArr = obj.optJSONArray( ALL_OP );
            if( allArr != null )
            {
                return parseAllNode( allArr );
            }
            JSONArray anyArr = obj.optJSONArray( ANY_OP );
            if( anyArr != null )
            {
                return parseAnyNode( anyArr );
            }
        }

        return parseBExpr( obj );
    }

    static Node parseAllNode( JSONArray array )
            throws JSONException
    {
        List< Node > nodeList = parseNonEmptyNodeList( array );
        return new AndNode( nodeList );
    }

    static Node parseAnyNode( JSONArray array )
            throws JSONException
    {
        List< Node > nodeList = parseNonEmptyNodeList( array );
        return new OrNode( nodeList );
    }

    /**
     * Every element must be a JSON object, since getJSONObject throws otherwise, and the children
     * keep array order.
     */
    static List< Node > parseNonEmptyNodeList( JSONArray arr )
            throws JSONException
    {
        if( arr.length() <= 0 )
        {
            throw new JSONException( "Expected non empty expression array" );
        }

        List< Node > result = new ArrayList<>( arr.length() );
        for( int i = 0; i < arr.length(); i++ )
        {
            JSONObject obj = arr.getJSONObject( i );
            Node child = parseNode( obj );
            result.add( child );
        }

        return result;
    }

    /**
     * Requires exactly one property key. {"age":30} becomes RelNode(age, Equals, 30), while
     * {"age":{"gt":30}} becomes RelNode(age, Gt, 30).
     */
    static Node parseBExpr( JSONObject obj )
            throws JSONException
    {
        int len = obj.length();

        if( len != 1 )
        {
            throw new JSONException( "Expected property expression" );
        }

        String propertyStr = obj.keys().next().toString();

        Node propertyNode = parseIdentifier( propertyStr );

        Object rightSide = obj.get( propertyStr );

        RelNode node;

        // Any object on the right is read as an operator object, so an arithmetic expression must
        // sit under an explicit operator such as {"age":{"eq":{"add":[1,2]}}}.
        if( rightSide instanceof JSONObject)
        {
            JSONObject propertyExpr = obj.getJSONObject( propertyStr );

            if( propertyExpr.length() != 1 ) throw new JSONException( "Expected relational operator" );

            String relOpStr = propertyExpr.keys().next().toString();
            RelOp op = parseRelOp( relOpStr );

            Node exprNode = parseExpr( propertyExpr.get( relOpStr ) );

            node = new RelNode( propertyNode, op, exprNode );

        }
        else
        {
            Node exprNode = parseExpr( rightSide );

            node = new RelNode( propertyNode, RelOp.Equals, exprNode );
        }

        return node;
    }

    /**
     * Accepts a letter or underscore first, then letters, digits, underscores and dots, with no
     * doubled or trailing dot: "_x.y2" passes, while "1a", "a..b" and "a." are rejected.
     */
    static Node parseIdentifier( String identString )
            throws JSONException
    {
        int len = identString.length();
        if( len == 0 )
        {
            throw new JSONException( "Invalid identifier '" + identString + "'" );
        }

        char c = identString.charAt( 0 );
        if( ! Character.isLetter( c ) && c != '_' )
        {
            throw new JSONException( "Invalid identifier '" + identString + "'" );
        }

        // Starting with a space lets a one-character name such as "x" skip the loop and still pass
        // the trailing-dot check.
        char last = ' ';
        for( int i = 1; i < len; i++ )
        {
            c = identString.charAt( i );
            if( ! Character.isDigit( c ) && ! Character.isLetter( c ) && c != '_' && c != '.' )
            {
                throw new JSONException( "Invalid identifier '" + identString + "'" );
            }
            if( last == '.' && c == '.' )
            {
                throw new JSONException( "Invalid identifier '" + identString + "'" );
            }
            last = c;
        }

        if( last == '.' )
        {
            throw new JSONException( "Invalid identifier '" + identString + "'" );
        }

        return new VarNode( identString );
    }

    /**
     * Matching is case-insensitive, so "GTE" resolves to GtEq, and an unknown key is reported with
     * its original spelling.
     */
    static RelOp parseRelOp( String relOpStr )
            throws JSONException
    {
        RelOp op = RelOp.fromString( relOpStr.toLowerCase() );
        if( op == null )
        {
            throw new JSONException( "Unsupported operator '" + relOpStr + "'" );
        }
        return op;
    }

    /**
     * Operands never become VarNode here; only arithmetic, constant-array and literal nodes are
     * built.
     */
    static Node parseExpr( Object obj )
            throws JSONException
    {
        return obj instanceof JSONObject ? parseArithExpr( (JSONObject) obj )
                : obj instanceof JSONArray ? parseValueArray( (JSONArray) obj )
                : parseLiteral( obj );
    }

    /**
     * A null from Value.create marks a JSON value it cannot represent.
     */
    static Node parseLiteral( Object obj )
            throws JSONException
    {
        Value v = Value.create( obj );
        if( v == null )
        {
            throw new JSONException( "Expected literal but found: '" + obj.toString() + "'" );
        }

        return new ConstNode( v );
    }

    /**
     * The whole array becomes one constant Value; an empty array or any element Value.create
     * rejects fails the parse.
     */
    static Node parseValueArray( JSONArray arr )
            throws JSONException
    {
        if( arr.length() == 0 ) throw new JSONException( "Value array must not be empty" );

        Value vArr[] = new Value[arr.length()];
        for( int i = 0; i < arr.length(); i++ )
        {
            vArr[i] = Value.create( arr.get( i ) );
            if( vArr[i] == null )
            {
                throw new JSONException( "Expected literal but found: '" + arr.get( i ).toString() + "'" );
            }
        }

        Value arrVal = Value.create( vArr );
        return new ConstNode( arrVal );
    }

    /**
     * The single key is resolved by lower-cased enum name, so "add" or "Divide" work.
     */
    static Node parseArithExpr( JSONObject obj )
            throws JSONException
    {
        if( obj.length() == 0 )
        {
            throw new JSONException( "Expected operator in arithmetic expression" );
        }
        if( obj.length() > 1 )
        {
            throw new JSONException( "Expected single operator in arithmetic expression but found many" );
        }

        String op = obj.keys().next().toString();
        ArithOp aop = ArithOp.fromString( op );
        if( aop == null )
        {
            throw new JSONException( "Expected arithmetic operator but found '" + op + "'" );
        }

        Node node;

        if( ArithOp.Add == aop )
        {
            node = parseAddExpr( obj );
        }
        else if( ArithOp.Subtract == aop )
        {
            node = parseSubtractExpr( obj );
        }
        else if( ArithOp.Multiply == aop )
        {
            node = parseMultiplyExpr( obj );
        }
        else if( ArithOp.Divide == aop )
        {
            node = parseDivideExpr( obj );
        }
        else
        {
            // Reached only if ArithOp gains a constant that has no branch above.
            throw new JSONException( "Unsupported arithmetic operator '" + op + "'" );
        }

        return node;
    }

    /**
     * The operator's value must be a JSON array with at least one operand, and each operand may
     * nest, as in {"add":[1,{"multiply":[2,3]}]}.
     */
    private static Node parseAddExpr( JSONObject obj )
            throws JSONException
    {
        JSONArray arr = obj.getJSONArray( obj.keys().next().toString() );
        if( arr.length() < 1 )
        {
            throw new JSONException( "Expected at least one addition operand" );
        }

        List< Node > children = new ArrayList<>( arr.length() );
        for( int i = 0; i < arr.length(); i++ )
        {
            Node child = parseExpr( arr.get( i ) );
            children.add( child );
        }

        return new SumNode( children );
    }

    /**
     * Exactly two operands are required, and their array order is kept as child order.
     */
    private static Node parseSubtractExpr( JSONObject obj )
            throws JSONException
    {
        JSONArray arr = obj.getJSONArray( obj.keys().next().toString() );
        if( arr.length() != 2 )
        {
            throw new JSONException( "Expected two substract operands" );
        }

        List< Node > children = new ArrayList<>( arr.length() );
        for( int i = 0; i < arr.length(); i++ )
        {
            Node child = parseExpr( arr.get( i ) );
            children.add( child );
        }

        return new SubNode( children );
    }

    /**
     * At least one operand, each parsed like an addition operand.
     */
    private static Node parseMultiplyExpr( JSONObject obj )
            throws JSONException
    {
        JSONArray arr = obj.getJSONArray( obj.keys().next().toString() );
        if( arr.length() < 1 )
        {
            throw new JSONException( "Expected at least one multiplyer operand" );
        }

        List< Node > children = new ArrayList<>( arr.length() );
        for( int i = 0; i < arr.length(); i++ )
        {
            Node child = parseExpr( arr.get( i ) );
            children.add( child );
        }

        return new MultiplyNode( children );
    }

    /**
     * Exactly two operands, kept in array order.
     */
    private static Node parseDivideExpr( JSONObject obj )
            throws JSONException
    {
        JSONArray arr = obj.getJSONArray( obj.keys().next().toString() );
        if( arr.length() != 2 )
        {
            throw new JSONException( "Expected two divide operands" );
        }

        List< Node > children = new ArrayList<>( arr.length() );
        for( int i = 0; i < arr.length(); i++ )
        {
            Node child = parseExpr( arr.get( i ) );
            children.add( child );
        }

        return new DivideNode( children );
    }
}
