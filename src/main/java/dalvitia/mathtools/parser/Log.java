/*
 * Supplies the "log" function; zero gives negative infinity and negative arguments give NaN.
 */
package dalvitia.mathtools.parser;

class Log extends UnaryFunction {

    public double eval(double arg) {
        return Math.log(arg);
    }

    public String keyword() {
        return "log";
    }
}
