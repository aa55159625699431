/*
 * Supplies the "acos" function and converts its radian result to degrees when the parser is in
 * degree mode.
 */
package dalvitia.mathtools.parser;

class Acos extends UnaryFunction {

    public double eval(double arg) {
        double val = Math.acos(arg);
        if (getParser().isDeg()) {
            val = Math.toDegrees(val);
        }
        return val;
    }

    public String keyword() {
        return "acos";
    }
}
