/*
 * Models the query language's runtime values as a small type hierarchy: abstract Value, with
 * private subclasses for strings, longs, doubles, booleans, null and arrays, all built through the
 * static create factories. The base class makes every operator and conversion throw
 * UnsupportedOperation, and each subclass overrides only the ones it supports, so an unsupported
 * pairing fails at run time. Comparisons return the shared TRUE and FALSE instances rather than
 * Java booleans. The right operand is coerced through its own asString, asLong or asDouble, so the
 * left operand's type decides how a comparison behaves. Arithmetic returns new Value objects.
 */
package com.dortaro.moca.segments.ql;

import java.util.Arrays;

public abstract class Value {
    
    /**
     * Unchecked so that the operator methods need no throws clauses; because the class is private,
     * code outside Value can only catch it as RuntimeException.
     */
    private static class UnsupportedOperation extends RuntimeException {
        public UnsupportedOperation(String msg) {
            super(msg);
        }
    }
    
    /**
     * Each subclass passes exactly one of these constants to the constructor, and getType exposes
     * it mainly for error messages.
     */
    public enum Type { Long, String, Double, Bool, Null, Array }
    
    /**
     * Every comparison method below returns one of these two shared instances, so a result can be
     * tested with isTrue or isFalse.
     */
    public static Value FALSE = new BoolValue(false);
    public static Value TRUE = new BoolValue(true);
    public static Value NULL = new NullValue();
    
    /**
     * Narrower primitives are widened: create(7) gives a LongValue and create(1.5f) gives a
     * DoubleValue holding 1.5.
     */
    public static Value create(String v)          { return new StringValue(v); }
    public static Value create(boolean b)         { return new BoolValue(b); }
    public static Value create(int v)             { return new LongValue(v); }
    public static Value create(long v)            { return new LongValue(v); }
    public static Value create(float v)           { return new DoubleValue(v); }
    public static Value create(double v)          { return new DoubleValue(v); }
    public static Value create(Value[] v)         { return new ArrayValue(v); }
    
    /**
     * Dispatches on the boxed runtime class. A null argument, or any other class such as Short,
     * Character or a Value[] typed as Object, falls through all branches and returns Java null,
     * not Value.NULL.
     */
    public static Value create(Object o) {
        Value result = null;
        
        if (o instanceof String) { 
            result = Value.create((String) o);
        } else if (o instanceof Boolean) {
            result = Value.create(((Boolean) o).booleanValue());
        } else if (o instanceof Integer) {
            result = Value.create(((Integer) o).intValue());
        } else if (o instanceof Long) {
            result = Value.create(((Long) o).longValue());
        } else if (o instanceof Float) {
            result = Value.create(((Float) o).floatValue());
        } else if (o instanceof Double) {
            result = Value.create(((Double) o).doubleValue());
        }
                
        return result;
    }
    
    /**
     * Fixed at construction; the is-type predicates below are overridden separately and do not
     * read it.
     */
    private final Type _type;
    
    protected Value(Type type) {
        _type = type;
    }
    
    public Type getType() { return _type; }
    
    /**
     * Truthiness for conditions; Long, Double, Bool and Null override both methods, while strings
     * and arrays throw.
     */
    public boolean isFalse() {
        throw new UnsupportedOperation(
          "isFalse operator for type " + getType()
        );
    }
    
    public boolean isTrue() {
        throw new UnsupportedOperation(
          "isTrue operator for type " + getType()
        );
    }
    
    /**
     * Each predicate returns true only in its one matching subclass; LongValue and its operands
     * use them to choose between integer and floating-point paths.
     */
    public boolean isNull() {
        return false;
    }
    
    public boolean isLong() {
        return false;
    }
    
    public boolean isDouble() {
        return false;
    }
    
    public boolean isBool() {
        return false;
    }
    
    /**
     * Only LongValue and DoubleValue override multBy, add and subtract; every other left operand
     * throws here.
     */
    public Value multBy(Value other) {
        throw new UnsupportedOperation(
          "multBy operator for type " + getType()
        );        
    }
    
    public Value add(Value other) {
        throw new UnsupportedOperation(
          "add operator for type " + getType()
        );         
    }
    
    public Value divideBy(Value other) { 
        throw new UnsupportedOperation(
          "divide operator for type " + getType()
        );         
    }
    
    public Value subtract(Value other) { 
        throw new UnsupportedOperation(
          "subtract operator for type " + getType()
        );         
    }
    
    /**
     * Abstract because every subclass must decide equality, even if only by throwing, as
     * ArrayValue does.
     */
    public abstract Value isEqualTo(Value v);
    public abstract Value isNotEqualTo(Value v);
    
    /**
     * The ordering operators are overridden only by string, double and long values; booleans, null
     * and arrays throw.
     */
    public Value isLessThan(Value v) {
        throw new UnsupportedOperation(
          "lt operator for type " + getType()
        );          
    }
    
    public Value isLessOrEqualTo(Value v) {
        throw new UnsupportedOperation(
          "lteq operator for type " + getType()
        );                  
    }

    public Value isGreaterThan(Value v) {
        throw new UnsupportedOperation(
          "gt operator for type " + getType()
        );                  
    }
    
    public Value isGreaterOrEqualTo(Value v) {
        throw new UnsupportedOperation(
          "gteq operator for type " + getType()
        );                  
    }
    
    /**
     * These conversions are how one value reads another as an operand; for example,
     * StringValue.isEqualTo(LongValue 5) reads the right side as "5" through asString.
     */
    public long asLong() {
        throw new UnsupportedOperation(
          "unsupported conversion from type " + getType() + " to long type"
        );                        
    }
    
    public double asDouble() {
        throw new UnsupportedOperation(
          "unsupported conversion from type " + getType() + " to double type"
        );                        
    }
    
    public String asString() {
        throw new UnsupportedOperation(
          "unsupported conversion from type " + getType() + " to string"
        );                        
    }
    
    /**
     * Stores the passed array itself, and supports nothing beyond length and printing; any
     * comparison throws.
     */
    private static class ArrayValue extends Value {
        private Value[] _val = null;
        
        public ArrayValue(Value[] val) {
            super(Type.Array);
            _val = val;
        }
        
        public int length() {
            return _val.length;
        }
        
        @Override
        public Value isEqualTo(Value v) {
            throw new RuntimeException("Unsupported");
        }
        
        @Override
        public Value isNotEqualTo(Value v) {
            throw new RuntimeException("Unsupported");
        }
        
        @Override
        public String toString()  {
            // Prints each element through its own toString, e.g. [1, abc, null].
            return Arrays.toString(_val);
        }
    }
    
    /**
     * Compares as text, ignoring case, after converting the other operand with asString; a
     * NullValue operand therefore throws, since NullValue has no asString.
     */
    private static class StringValue extends Value {
        private String _val = null;
        
        public StringValue(String val) {
            super(Type.String);
            _val = val;
        }

        @Override
        public Value isEqualTo(Value v) {
            // StringValue("TRUE").isEqualTo(Value.TRUE) is TRUE, because BoolValue renders "true"
            // and case is ignored.
            String otherVal = v.asString();
            return _val.equalsIgnoreCase(otherVal) ? TRUE : FALSE;
        }
        
        @Override
        public Value isNotEqualTo(Value v) {
            String otherVal = v.asString();
            return _val.equalsIgnoreCase(otherVal) ? FALSE : TRUE;
        }
        
        @Override
        public Value isLessThan(Value v) {
            String otherVal = v.asString();
            
            // The ordering is lexical, not numeric: StringValue("10").isLessThan(LongValue 9)
            // compares "10" with "9", and '1' < '9' makes it TRUE.
            int st = _val.compareToIgnoreCase(otherVal);
            return st < 0 ? TRUE : FALSE;
        }
        
        @Override
        public Value isLessOrEqualTo(Value v) {
            String otherVal = v.asString();
            
            int st = _val.compareToIgnoreCase(otherVal);
            return st <= 0 ? TRUE : FALSE;
        }

        @Override
        public Value isGreaterThan(Value v) {
            String otherVal = v.asString();
            
            int st = _val.compareToIgnoreCase(otherVal);
            return st > 0 ? TRUE : FALSE;
        }
        
        @Override
        public Value isGreaterOrEqualTo(Value v) {
            String otherVal = v.asString();
            
            int st = _val.compareToIgnoreCase(otherVal);
            return st >= 0 ? TRUE : FALSE;
        }

        @Override
        public String asString() {
            return _val;
        }
        
        @Override
        public String toString() {
            return _val;
        }
    }
    
    /**
     * Holds a primitive double, so arithmetic follows IEEE rules: division by zero is never
     * reached, but NaN and infinities can appear from operands.
     */
    private static class DoubleValue extends Value {
        private double _val;
        
        public DoubleValue(double val) {
            super(Type.Double);
            _val = val;
        }
        
        @Override
        public boolean isFalse() {
            // -0.0 == 0.0 holds, so negative zero is false; NaN != 0.0, so NaN counts as true.
            return (_val == 0.0);
        }
        
        @Override
        public boolean isTrue() {
            return (_val != 0.0);
        }        
        
        @Override
        public boolean isDouble() { return true; }
        
        /**
         * The operand is read with asDouble, so booleans count as 1.0 or 0.0:
         * DoubleValue(1.0).isEqualTo(TRUE) is TRUE, while a string or null operand throws.
         */
        @Override
        public Value isEqualTo(Value v) {
            double otherVal = v.asDouble();
            return _val == otherVal ? TRUE : FALSE;
        }
        
        @Override
        public Value isNotEqualTo(Value v) {
            double otherVal = v.asDouble();
            return _val == otherVal ? FALSE : TRUE;
        }
        
        @Override
        public Value isLessThan(Value v) {
            // If either side is NaN, every ordering comparison here returns FALSE.
            double other = v.asDouble();
            return _val < other ? TRUE : FALSE;
        }
        
        @Override
        public Value isLessOrEqualTo(Value v) {
            double other = v.asDouble();
            return _val <= other ? TRUE : FALSE;
        }
        
        @Override
        public Value isGreaterThan(Value v) {
            double other = v.asDouble();
            return _val > other ? TRUE : FALSE;
        }
        
        @Override
        public Value isGreaterOrEqualTo(Value v) {
            double other = v.asDouble();
            return _val >= other ? TRUE : FALSE;
        }
        
        @Override
        public long asLong() {
            // The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2; NaN becomes 0 and
            // values out of range clamp to the long limits.
            return (long) _val;
        }

        @Override
        public double asDouble() {
            return _val;
        }
        
        /**
         * Always yields a DoubleValue whatever the operand type, as long as that operand supports
         * asDouble; a LongValue 3 times DoubleValue 1.5 through this path gives 4.5.
         */
        @Override
        public Value multBy(Value other) {
            return new DoubleValue(_val * other.asDouble());
        }
        
        @Override
        public Value add(Value other) {
            return new DoubleValue(_val + other.asDouble());
        }
        
        @Override
        public Value subtract(Value other) { 
            return new DoubleValue(_val - other.asDouble());
        }

        @Override
        public String asString() {
            // Java's double text always includes a fraction or an exponent, e.g. 3.0 gives "3.0"
            // and 1e10 gives "1.0E10". So StringValue("3").isEqualTo(DoubleValue 3.0) compares "3"
            // with "3.0" and is FALSE.
            return String.valueOf(_val).replace(',', '.');
        }
        
        @Override
        public String toString() {
            return asString();
        }
    }
    
    /**
     * Integer arithmetic stays in long when the other side is a long or a boolean (booleans count
     * as 0 or 1). It promotes to DoubleValue when the other side is a double, and it wraps
     * silently on long overflow.
     */
    private static class LongValue extends Value {
        private long _val;
        
        public LongValue(long val) {
            super(Type.Long);
            _val = val;
        }
        
        @Override
        public boolean isFalse() {
            return (_val == 0);
        }
        
        @Override
        public boolean isTrue() {
            return (_val != 0);
        }        
        
        @Override
        public boolean isLong() { return true; }
        
        @Override
        public Value isEqualTo(Value v) {
            // Testing for a double first avoids truncation: 2 == 2.5 compares as doubles and is
            // FALSE, whereas asLong would turn 2.5 into 2 and report TRUE.
            if (v.isDouble()) {
                return _val == v.asDouble() ? TRUE : FALSE;
            }
            // Booleans read as 1 or 0 here; string and null operands throw, because neither
            // overrides asLong.
            long otherVal = v.asLong();
            return _val == otherVal ? TRUE : FALSE;
        }
        
        @Override
        public Value isNotEqualTo(Value v) {
            if (v.isDouble()) {
                return _val == v.asDouble() ? FALSE : TRUE;
            }
            long otherVal = v.asLong();
            return _val == otherVal ? FALSE : TRUE;
        }
        
        @Override
        public Value isLessThan(Value v) {
            // Ordering accepts only long, boolean and double operands and rejects anything else
            // with its own message naming the operand's type, so a string operand fails here
            // rather than in asLong.
            if (v.isLong() || v.isBool()) {
                long other = v.asLong();
                return _val < other ? TRUE : FALSE;
            } else if (v.isDouble()) {
                double other = v.asDouble();
                return _val < other ? TRUE : FALSE;
            } else {
                throw new UnsupportedOperation(
                  "lt operator not support with " + v.getType() + " value"
                );                  
            }            
        }

        @Override
        public Value isLessOrEqualTo(Value v) {
            if (v.isLong() || v.isBool()) {
                long other = v.asLong();
                return _val <= other ? TRUE : FALSE;
            } else if (v.isDouble()) {
                double other = v.asDouble();
                return _val <= other ? TRUE : FALSE;
            } else {
                throw new UnsupportedOperation(
                  "lteq operator not support with " + v.getType() + " value"
                );                  
            } 
        }

        @Override
        public Value isGreaterThan(Value v) {
            if (v.isLong() || v.isBool()) {
                long other = v.asLong();
                return _val > other ? TRUE : FALSE;
            } else if (v.isDouble()) {
                double other = v.asDouble();
                return _val > other ? TRUE : FALSE;
            } else {
                throw new UnsupportedOperation(
                  "gt operator not support with " + v.getType() + " value"
                );                  
            }             
        }
        
        @Override
        public Value isGreaterOrEqualTo(Value v) {
            if (v.isLong() || v.isBool()) {
                long other = v.asLong();
                return _val >= other ? TRUE : FALSE;
            } else if (v.isDouble()) {
                double other = v.asDouble();
                return _val >= other ? TRUE : FALSE;
            } else {
                throw new UnsupportedOperation(
                  "gteq operator not support with " + v.getType() + " value"
                );                  
            } 
        }
        
        @Override
        public long asLong() {
            return _val;
        }

        @Override
        public double asDouble() {
            return _val;
        }
        
        @Override
        public Value multBy(Value other) {
            // LongValue(2).multBy(TRUE) gives LongValue 2, while LongValue(2).multBy(DoubleValue
            // 0.5) gives DoubleValue 1.0.
            if (other.isLong() || other.isBool()) {
                return new LongValue(_val * other.asLong());
            } else if (other.isDouble()) {
                return new DoubleValue(_val * other.asDouble());
            } else {
                throw new UnsupportedOperation(
                  "cannot multiply long value by " + other.getType() + " value"
                );                  
            } 
        }
        
        @Override
        public Value add(Value other) {
            // LongValue(5).add(TRUE) gives LongValue 6; a string or null operand reaches the
            // throw.
            if (other.isLong() || other.isBool()) {
                return new LongValue(_val + other.asLong());
            } else if (other.isDouble()) {
                return new DoubleValue(_val + other.asDouble());
            } else {
                throw new UnsupportedOperation(
                  "cannot add long value to " + other.getType() + " value"
                );                  
            } 
        }
        
        @Override
        public Value subtract(Value other) { 
            if (other.isLong() || other.isBool()) {
                return new LongValue(_val - other.asLong());
            } else if (other.isDouble()) {
                return new DoubleValue(_val - other.asDouble());
            } else {
                throw new UnsupportedOperation(
                  "cannot subtract long value from " + other.getType() + " value"
                );                  
            } 
        }

        @Override
        public String asString() {
            // Plain decimal form, e.g. -42 becomes "-42", with no fraction, unlike DoubleValue.
            return String.valueOf(_val);
        }
        
        @Override
        public String toString() {
            return asString();
        }
    }
    
    /**
     * Counts as false and equals only another null; it has no ordering, arithmetic or conversions.
     * Operand order matters: NULL.isEqualTo(StringValue) is FALSE, but StringValue.isEqualTo(NULL)
     * throws in asString.
     */
    private static class NullValue extends Value {
        public NullValue() {
            super(Type.Null);
        }
        
        @Override
        public boolean isFalse() {
            return true;
        }
        
        @Override
        public boolean isTrue() {
            return false;
        }
        
        @Override
        public boolean isNull() {
            return true;
        }

        @Override
        public Value isEqualTo(Value v) {
            // Decides by the other side's isNull, so this never throws for any operand.
            return v.isNull() ? TRUE : FALSE;
        }
        
        @Override
        public Value isNotEqualTo(Value v) {
            return v.isNull() ? FALSE : TRUE;
        }
        
        @Override
        public String toString() { return "null"; }
    }
    
    /**
     * Equality is judged by the other operand's truthiness rather than its type, so a boolean
     * matches any value that reads as the same truth value.
     */
    private static class BoolValue extends Value {
        private boolean _b;
        
        public BoolValue(boolean b) {
            super(Type.Bool);
            _b = b;
        }
        
        @Override
        public boolean isFalse() {
            return !_b;
        }
        
        @Override
        public boolean isTrue() {
            return _b;
        }
        
        @Override
        public boolean isBool() { return true; }
        
        @Override
        public Value isEqualTo(Value v) {
            // TRUE.isEqualTo(LongValue 5) is TRUE because 5 is true, and FALSE.isEqualTo(NULL) is
            // TRUE because null is false; a string operand throws in isTrue.
            return _b && v.isTrue() ? TRUE : !_b && v.isFalse() ? TRUE : FALSE;
        }
        
        @Override
        public Value isNotEqualTo(Value v) {
            // TRUE.isNotEqualTo(LongValue 0) is TRUE because 0 is false; both branches need the
            // other side's truthiness, so a string operand throws here as well.
            return !_b && v.isTrue() ? TRUE : _b && v.isFalse() ? TRUE : FALSE;
        }
        
        @Override
        public long asLong() {
            // The 1 or 0 is what lets LongValue arithmetic and ordering accept booleans:
            // LongValue(0).isLessThan(TRUE) compares 0 with 1 and is TRUE.
            return _b ? 1 : 0;
        }

        @Override
        public double asDouble() {
            return _b ? 1 : 0;
        }        
        
        @Override
        public String asString() {
            // Lowercase literals; since StringValue compares case-insensitively, "True" and "TRUE"
            // both match.
            return _b ? "true" : "false";
        }
        
        @Override
        public String toString() {
            return asString();
        }
    }
}
