package com.google.a;

import com.google.a.d.d;

import java.io.IOException;

class m extends ag
{

    final j a;

    m(j parent)
    {
        a = parent;
    }

    @Override
    public void a(d writer, Object obj)
        throws IOException
    {
        a(writer, (Number)obj);
    }

    @Override
    public Object b(com.google.a.d.a_2 reader)
    {
        return a(reader);
    }

    /**
     * A NULL token gives null, not a Double. Anything else is read through k() as a double.
     */
    public Double a(com.google.a.d.a_2 reader)
    {
        if(reader.f() == com.google.a.d.c_2.NULL)
        {
            reader.j();
            return null;
        } else
        {
            return Double.valueOf(reader.k());
        }
    }

    public void a(d writer, Number number)
        throws IOException
    {
        // A null Number is written through writer.f() and skips the j call.
        if(number == null)
        {
            writer.f();
            return;
        } else
        {
            // The double form goes to j first. The original Number, not the double, is what gets
            // written.
            double doubleValue = number.doubleValue();
            j.access$3800(a, doubleValue);
            writer.a(number);
            return;
        }
    }
}
